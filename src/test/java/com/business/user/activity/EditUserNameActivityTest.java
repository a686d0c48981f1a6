package com.business.user.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.business.user.R;
import com.component.util.AppUtils;
import com.component.util.PreferenceHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the nickname edit the profile opens is saved on the server and shown again on the next
 * visit.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUserNameActivityTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startHere(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void editedNicknameIsSavedAndReadBack() throws Exception {
        Store.User user = signIn(server);
        PreferenceHelper.getInstance().put("user_nickname", "Ann");

        EditUserNameActivity edit = Robolectric.setupActivity(EditUserNameActivity.class);
        EditText text = edit.findViewById(R.id.edit_text);
        assertEquals("Ann", text.getText().toString());
        assertTrue("the field is drawn", text.getHeight() > 0);
        text.setText("  Ann Lee  ");
        edit.findViewById(R.id.bar_flayout_right_click).performClick();
        waitUntilFinishing(edit);

        assertEquals("Ann Lee", server.store.users.get(user.id).profile.get("name"));
        EditUserNameActivity again = Robolectric.setupActivity(EditUserNameActivity.class);
        assertEquals("Ann Lee", ((EditText) again.findViewById(R.id.edit_text)).getText().toString());
    }

    /** The user Ann signed in; ProfileEditActivityTest starts from her too. */
    static Store.User signIn(ApiServer server) {
        // What AppManager.onCreate sets first, for every screen (the manifest doesn't start it yet).
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Store.User user = server.store.newUser();
        user.profile.put("name", "Ann");
        server.store.login(user);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);
        return user;
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the edit screen closes after the server answers", activity.isFinishing());
    }
}
