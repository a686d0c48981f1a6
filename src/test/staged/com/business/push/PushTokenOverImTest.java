package com.business.push;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.business.chat.ChatMesManager;
import com.business.router.MeetRouter;
import com.business.router.bean.ImUser;
import com.business.router.protocol.ImPersionProvider;
import com.business.router.protocol.PushContentProvider;
import com.business.router.protocol.Result;
import com.component.localwork.DbTable;
import com.component.localwork.LocalWork;
import com.component.localwork.TableNameCreatePolicy;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.mm.push.PushManager;
import com.zenmerex.PhotoX.globalbusiness.PushBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.imserver.ImServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// PushManager picks its channel from Build.MANUFACTURER once, when the class loads: a sandbox of its own
@Config(instrumentedPackages = "com.mm.push")
@RunWith(RobolectricTestRunner.class)
public class PushTokenOverImTest {

    // job 26: on an OPPO phone the app's push start registers with the OPPO channel and the token reaches the IM server
    @Test
    public void theOppoTokenReachesTheImServer() throws Exception {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        Application app = RuntimeEnvironment.getApplication();
        UiUtils.setContext(app);
        LocalWork.init(new TableNameCreatePolicy() {
            @Override
            public String createTableName(Class<? extends DbTable> clazz) {
                return clazz.getSimpleName() + "_" + PreferenceHelper.getInstance().getString("USER_ID");
            }
        });
        // the two providers RouterRegistry.registerAllRouters adds (registerImPersion, registerPushContent)
        MeetRouter.addRouter(new ImPersionProvider() {
            @Override
            public void provideGroupMemberId(String groupId, String uid, Result<ImUser> result) {
            }

            @Override
            public void provideUserId(String uid, Result<ImUser> result) {
            }

            @Override
            public ImUser provideUserId(String uid) {
                return new ImUser(uid, "", uid);
            }

            @Override
            public boolean hasFriend(String uid) {
                return true;
            }
        });
        MeetRouter.addRouter(new PushContentProvider() {
            @Override
            public void onPushClicked(Context context, String bundleStr, boolean isAsset) {
                PushBridge.getInstance().start(context, bundleStr, isAsset);
            }

            @Override
            public void onPushRegister(int type, String token) {
                PushBridge.getInstance().sendPushToken(type, token);
            }
        });
        ImServer server = new ImServer(0);
        server.start();
        try {
            PreferenceHelper.getInstance().put("USER_ID", "7001");
            PushHelper.initPush(app);
            ChatMesManager.getConnectHandler().connect(app, "127.0.0.1", String.valueOf(server.getPort()), "key", "7001", "token-a");
            PushHelper.startPush();

            waitFor(() -> server.getDeviceData("7001") != null);
            String token = PushManager.getInstance().getCallback().getToken();
            assertNotNull(token);
            String data = server.getDeviceData("7001");
            assertTrue(data, data.contains("\"token\":\"" + token + "\""));
            assertTrue(data, data.contains("\"type\":\"4\""));
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
            server.stop();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
