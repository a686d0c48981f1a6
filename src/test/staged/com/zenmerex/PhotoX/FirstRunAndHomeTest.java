package com.zenmerex.PhotoX;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.business.drifting_bottle.fragment.universefragment.FeedTabFragment;
import com.business.user.fragment.UserProfileFragment;
import com.component.util.PermissionManager;
import com.component.util.PreferenceHelper;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.fragment.HomePhotoFragmentNew;
import com.zenmerex.PhotoX.fragment.IMessageFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.imserver.ImServer;
import stubs.server.ApiServer;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the first-run permission guide asks for location through the app's permission
 * screens and goes home; home switches between its four tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunAndHomeTest {

    private static ApiServer server;
    private static ImServer im;

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        server = ApiServer.startHere(0);
        im = new ImServer(0);
        im.start();
        System.setProperty(ApiServer.IM_SETTING, "127.0.0.1:" + im.getPort());
    }

    @AfterClass
    public static void stopServers() throws Exception {
        im.stop();
        server.stop();
    }

    @Test
    public void permissionGuideAsksForLocationThenOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainPermissionAc guide = Robolectric.setupActivity(MainPermissionAc.class);
        assertTrue(PreferenceHelper.getGlobalInstance().get("key_is_request_main_permission", false));
        guide.findViewById(R.id.tv_quick_try).performClick();

        // Coarse, then fine location, each on the permission screen the app opens.
        for (int i = 0; i < 2; i++) {
            Intent request = nextStarted(app);
            assertEquals(PermissionManager.InnerActivity.class.getName(), request.getComponent().getClassName());
            Robolectric.buildActivity(PermissionManager.InnerActivity.class, request).setup().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent home = nextStarted(app);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeSwitchesBetweenItsTabs() {
        Store.User user = server.store.newUser();
        server.store.login(user);
        PreferenceHelper.getInstance().put("USER_ID", user.id);
        PreferenceHelper.getInstance().put("SESSION_ID", user.session);

        HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
        assertShown(home, HomePhotoFragmentNew.class);
        int[] tabs = {R.id.main_tab_layout_universe, R.id.main_tab_layout_chat, R.id.main_tab_layout_profile};
        Class<?>[] shown = {FeedTabFragment.class, IMessageFragment.class, UserProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(home, shown[i]);
            assertTrue(home.findViewById(new int[]{R.id.tab_item_universe, R.id.tab_item_chat, R.id.tab_item_profile}[i]).isSelected());
        }
    }

    private static void assertShown(HomePageActivity home, Class<?> type) {
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        assertNotNull(visible);
        assertEquals(type, visible.getClass());
    }

    private static Intent nextStarted(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
