package com.zenmerex.PhotoX;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.activity.SettingActivity;
import com.zenmerex.PhotoX.activity.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the push switch is saved on the server, and logging out ends the session on the server,
 * clears the stored user and goes back to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLogoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }

    @Test
    public void pushSwitchIsSavedAndLogoutReturnsToTheLauncher() throws Exception {
        Store.User user = AppStart.signIn(server);
        String session = user.session;

        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        CompoundButton push = settings.findViewById(R.id.switch_push);
        push.setChecked(true);
        long end = System.currentTimeMillis() + 10000;
        while (!"0".equals(PreferenceHelper.getInstance().getString("setting_push")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("0", user.settings.get("setting_push"));
        assertTrue(push.isChecked());

        settings.findViewById(R.id.log_out).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertNotNull(launcher);
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", PreferenceHelper.getInstance().getString("SESSION_ID"));
        end = System.currentTimeMillis() + 10000;
        while (server.store.bySession(session) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(server.store.bySession(session));
    }
}
