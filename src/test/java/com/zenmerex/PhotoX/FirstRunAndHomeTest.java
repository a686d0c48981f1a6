package com.zenmerex.PhotoX;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.business.drifting_bottle.activity.MySignalActivity;
import com.business.drifting_bottle.fragment.universefragment.FeedTabFragment;
import com.business.user.fragment.UserProfileFragment;
import com.component.util.PermissionManager;
import com.component.util.PreferenceHelper;
import com.mm.push.PushManager;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.activity.hottopic.HotTopicAc;
import com.zenmerex.PhotoX.fragment.HomePhotoFragmentNew;
import com.zenmerex.PhotoX.fragment.IMessageFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.Store;

import static com.zenmerex.PhotoX.AppStart.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the first-run permission guide asks for location through the app's permission
 * screens and goes home; home switches between its four tabs and keeps its tab when recreated. Job 5: a
 * long-press on the profile's avatar copies the id and opens nothing; the signal strip ends with the more
 * card. Job 26: a hotspot push opens the hot topics.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunAndHomeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }

    @Test
    public void permissionGuideAsksForLocationThenOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainPermissionAc guide = Robolectric.setupActivity(MainPermissionAc.class);
        assertTrue(PreferenceHelper.getInstance().getBoolean("key_is_request_main_permission", false));
        guide.findViewById(R.id.tv_quick_try).performClick();

        // Coarse, then fine location, each on the permission screen the app opens; coarse is denied.
        for (int i = 0; i < 2; i++) {
            Intent request = nextStarted(app);
            assertEquals(PermissionManager.InnerActivity.class.getName(), request.getComponent().getClassName());
            ActivityController<PermissionManager.InnerActivity> screen = Robolectric.buildActivity(PermissionManager.InnerActivity.class, request).setup();
            if (i == 0) {
                screen.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
            }
            screen.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent home = nextStarted(app);
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeSwitchesBetweenItsTabs() throws Exception {
        Store.User user = AppStart.signIn(server);

        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        try {
            HomePageActivity home = controller.get();
            assertShown(home, HomePhotoFragmentNew.class);
            int[] tabs = {R.id.main_tab_layout_universe, R.id.main_tab_layout_chat, R.id.main_tab_layout_profile};
            int[] icons = {R.id.tab_item_universe, R.id.tab_item_chat, R.id.tab_item_profile};
            Class<?>[] shown = {FeedTabFragment.class, IMessageFragment.class, UserProfileFragment.class};
            for (int i = 0; i < tabs.length; i++) {
                home.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertShown(home, shown[i]);
                assertTrue(home.findViewById(icons[i]).isSelected());
            }
            // The profile's signal strip reads the user's signals from the server and hides itself
            // when there are none.
            View strip = home.findViewById(R.id.signal_dynamic_controll);
            long end = System.currentTimeMillis() + 10000;
            while (strip.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.GONE, strip.getVisibility());
            // Holding the avatar copies the user's id; lifting the finger then opens no viewer.
            View avatar = home.findViewById(R.id.avatar);
            Application app = RuntimeEnvironment.getApplication();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the permission requests the tabs made
            }
            avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            avatar.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(user.id, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Leaving home releases its camera page (it listens on the app-wide event bus).
            controller.pause().stop().destroy();
        }
    }

    /** Job 4: a home recreated (a rotation, or a restart after the app was killed) shows one page, on its tab. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recreatedHomeKeepsItsTab() throws Exception {
        AppStart.signIn(server);
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        try {
            controller.get().findViewById(R.id.main_tab_layout_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            HomePageActivity home = controller.get();
            assertShown(home, UserProfileFragment.class);
            assertTrue(home.findViewById(R.id.tab_item_profile).isSelected());
            List<Class<?>> tabs = new ArrayList<>();
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                assertFalse("one " + f.getClass().getSimpleName(), tabs.contains(f.getClass()));
                tabs.add(f.getClass());
            }
            AppStart.draw(home.getWindow().getDecorView(), "home-recreated");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Job 26: a hotspot push opens home and, on it, the day's hot topics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotspotPushOpensTheHotTopics() throws Exception {
        AppStart.signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        PushManager.getInstance().getCallback().handleMessage(app, "{\"doAction\":\"hotspot\"}");
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class, nextStarted(app)).setup();
        try {
            Intent hot = nextStarted(app);
            assertEquals(HotTopicAc.class.getName(), hot.getComponent().getClassName());
            HotTopicAc topics = Robolectric.buildActivity(HotTopicAc.class, hot).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AppStart.draw(topics.getWindow().getDecorView(), "hotspot-push");
        } finally {
            controller.pause().stop().destroy();
        }
    }

    // job 5: the profile's signal strip with 12 signals shows ten cards and the more card with 12, which opens my signals
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSignalStripEndsWithTheMoreCard() throws Exception {
        Store.User user = AppStart.signIn(server);
        for (int i = 0; i < 12; i++) {
            server.store.table("signal").put("s" + i, Store.map("guid", "s" + i, "uid", user.id, "content", "",
                    "pub_time", Store.now(), "take_time", Store.now(), "lat", 31.2, "lng", 121.4,
                    "img_url", "", "img_url_s", "", "userCity", "", "imgCity", ""));
        }
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        try {
            HomePageActivity home = controller.get();
            home.findViewById(R.id.main_tab_layout_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final RecyclerView strip = home.findViewById(R.id.signal_group_rv);
            AppStart.waitFor(() -> strip.getAdapter().getItemCount() == 11);
            strip.scrollToPosition(10);
            AppStart.waitFor(() -> strip.findViewHolderForAdapterPosition(10) != null);
            View more = strip.findViewHolderForAdapterPosition(10).itemView;
            assertEquals("12", ((android.widget.TextView) more.findViewById(R.id.tv_watch)).getText().toString());
            View box = home.findViewById(R.id.signal_dynamic_controll);
            box.requestRectangleOnScreen(new android.graphics.Rect(0, 0, box.getWidth(), box.getHeight()), true);
            AppStart.draw(box, "signal-strip");
            assertEquals("[]", AppStart.unseen(home.getWindow().getDecorView()).toString());
            more.findViewById(R.id.iv_display_view).performClick();
            assertEquals(MySignalActivity.class.getName(), nextStarted(RuntimeEnvironment.getApplication()).getComponent().getClassName());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** Job 4: a tab fragment on BaseBindFragment whose getLayoutId is 0 is added with no view. */
    @Test
    public void bindFragmentWithNoLayoutHasNoView() {
        android.support.v4.app.FragmentActivity host = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        NoLayoutFragment fragment = new NoLayoutFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.isAdded());
        assertNull(fragment.getView());
    }

    public static class NoLayoutFragment extends com.component.ui.fragment.BaseBindFragment<android.databinding.ViewDataBinding> {
        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initData() {
        }
    }

    private static final List<Class<?>> TABS = Arrays.<Class<?>>asList(HomePhotoFragmentNew.class,
            FeedTabFragment.class, IMessageFragment.class, UserProfileFragment.class);

    /** The tab fragment of that class is shown and every other tab fragment is hidden. */
    private static void assertShown(HomePageActivity home, Class<?> type) {
        boolean shown = false;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (TABS.contains(f.getClass())) {
                assertEquals(f.getClass().getSimpleName(), f.getClass() == type, f.isVisible());
                shown |= f.getClass() == type;
            }
        }
        assertTrue(type.getSimpleName() + " is shown", shown);
    }

    private static Intent nextStarted(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
