package com.zenmerex.PhotoX;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.network.ImageLoader;
import com.component.util.PreferenceHelper;
import com.talvetra.www.cluster.MultiProgressScanTransfer;
import com.zenmerex.PhotoX.activity.HomePageActivity;
import com.zenmerex.PhotoX.activity.MainPermissionAc;
import com.zenmerex.PhotoX.activity.WelcomeActivity;
import com.zenmerex.PhotoX.base.AppManager;
import com.zenmerex.PhotoX.wxapi.WXEntryActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: the manifest's application starts whole, the launcher offers the WeChat login,
 * and a login through the WeChat stand-in registers the user on the server, stores the session
 * and opens the first-run permission guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        AppStart.stopServers();
    }

    @Test
    public void startSetsUpTheAppAndTheLauncherOffersLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppManager);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MeetRouter.fetchRouter(GotoActivityProvider.class));
        assertNotNull(MultiProgressScanTransfer.fetchScanOperator());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("chat"));
        assertNotNull(ImageLoader.urlResolver);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_wechat).getVisibility());
    }

    @Test
    public void storedSessionShowsTheSplashAndGoesHome() throws Exception {
        Store.User user = AppStart.signIn(server);
        PreferenceHelper.getInstance().putBoolean("key_is_request_main_permission", true);

        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_wechat).getVisibility());
        assertNotNull("home opens once the profile is read", waitForStart(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void weChatLoginRegistersStoresTheUserAndOpensThePermissionGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.btn_wechat).performClick();

        // The WeChat stand-in answers with a code sent to the app's WXEntryActivity.
        Intent toEntry = nextStarted(app, WXEntryActivity.class);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get();
        assertTrue(entry.isFinishing());

        Intent next = waitForStart(app, MainPermissionAc.class);
        assertNotNull("the permission guide opens after the login", next);
        assertTrue(welcome.isFinishing());
        String userId = PreferenceHelper.getInstance().getString("USER_ID");
        Store.User user = server.store.users.get(userId);
        assertNotNull(user);
        assertEquals(user.session, PreferenceHelper.getInstance().getString("SESSION_ID"));
        assertEquals(user.imToken, PreferenceHelper.getInstance().getString("im_token"));
    }

    @Test
    public void weChatEntryOpenedWithoutACommandCloses() {
        // An intent the WeChat SDK cannot dispatch reaches neither onReq nor onResp.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        assertTrue(entry.isFinishing());
    }

    static Intent nextStarted(Context app, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf((Application) app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    static Intent waitForStart(Application app, Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }
}
