package com.business.user.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the hometown picked from the profile edit's city picker (built from hometown.json) is saved
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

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
    public void hometownPickedIsSavedOnTheServer() throws Exception {
        Store.User user = EditUserNameActivityTest.signIn(server);

        ProfileEditActivity<?> edit = Robolectric.setupActivity(ProfileEditActivity.class);
        // The picker exists once the city list has loaded off the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            edit.findViewById(com.zenmerex.PhotoX.R.id.item_city).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView())).getParent();
        // The fifth province of hometown.json, 河北, and its first city.
        ((NumberPicker) wheels.getChildAt(0)).setValue(4);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(com.zenmerex.PhotoX.R.id.bar_flayout_right_click).performClick();

        end = System.currentTimeMillis() + 10000;
        while (!edit.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the edit screen closes after the server answers", edit.isFinishing());
        assertEquals("河北", server.store.users.get(user.id).profile.get("province"));
        assertEquals("石家庄", server.store.users.get(user.id).profile.get("city"));
    }

    private static View find(View view) {
        if (view instanceof NumberPicker) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
