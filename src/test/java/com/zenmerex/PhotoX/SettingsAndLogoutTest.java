package com.zenmerex.PhotoX;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CompoundButton;

import com.business.drifting_bottle.activity.BottlePreferenceActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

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

    /** The universe preferences download the avatar the server holds (by its URL) for the avatar check. */
    @Test
    public void universePreferencesDownloadTheStoredAvatar() throws Exception {
        Store.User user = AppStart.signIn(server);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Files.write(server.store.newFile("av1.jpg").toPath(), jpeg.toByteArray());
        server.store.table("photo").put("av1", Store.map("guid", "av1", "origin", server.fileUrl("av1.jpg")));
        user.profile.put("avatar", "av1");

        Robolectric.setupActivity(BottlePreferenceActivity.class);
        long end = System.currentTimeMillis() + 10000;
        while (PreferenceHelper.getUserPreferences().getString("key_self_real_header_path").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        File kept = new File(PreferenceHelper.getUserPreferences().getString("key_self_real_header_path"));
        assertEquals(jpeg.size(), kept.length());
    }
}
