package com.business.push;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.business.chat.ChatMesManager;
import com.component.util.PreferenceHelper;
import com.mm.push.PushManager;
import com.mm.push.oppo.OppoPushPlatform;
import com.zenmerex.PhotoX.activity.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.imserver.ImServer;

import static com.zenmerex.PhotoX.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTokenOverImTest {

    // job 26: on an OPPO phone the app's push start (AppManager: initPush, IM connect, startPush) registers
    // with the OPPO channel and the token reaches the IM server over the app's IM connection
    @Test
    public void theOppoTokenReachesTheImServer() throws Exception {
        // PushManager picks its channel from the maker once, when AppManager first touches it: the one an OPPO phone gets
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        ReflectionHelpers.setStaticField(PushManager.class, "platform", new OppoPushPlatform());
        Application app = RuntimeEnvironment.getApplication();
        ImServer server = new ImServer(0);
        server.start();
        try {
            PreferenceHelper.getInstance().put("USER_ID", "7001");
            ChatMesManager.getConnectHandler().connect(app, "127.0.0.1", String.valueOf(server.getPort()), "key", "7001", "token-a");
            PushHelper.startPush();

            waitFor(() -> server.getDeviceData("7001") != null);
            String token = PushManager.getInstance().getCallback().getToken();
            assertNotNull(token);
            String data = server.getDeviceData("7001");
            assertTrue(data, data.contains("\"token\":\"" + token + "\""));
            assertTrue(data, data.contains("\"type\":\"4\""));

            // a push clicked: the channel hands the receiver's context and the payload to the app, which opens home
            PushManager.getInstance().getCallback().handleMessage(app, "{}");
            assertEquals(HomePageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ChatMesManager.getConnectHandler().disconnect();
            server.stop();
        }
    }
}
