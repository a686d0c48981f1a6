/*
 * Connects the app to PushManager. initPush installs one callback that keeps the latest
 * registration token and maps the manufacturer code to a push type. The callback hands type and
 * token, and later any clicked message, to the PushContentProvider found through MeetRouter. The
 * remaining static methods forward register, unregister, pause and notify-enable requests to the
 * same PushManager instance.
 */
package com.business.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.business.router.MeetRouter;
import com.business.router.protocol.PushContentProvider;
import com.mm.push.PushManager;

public class PushHelper {
    public static void initPush(Application app) {
        PushManager.getInstance().init(app, new PushManager.PushCallback() {
            // Token from the most recent registration report, null until one arrives.
            private String token;

            @Override
            public String getToken() {
                return token;
            }

            @Override
            public void reportRegistration(int event, int code, String token) {
                this.token = token;
                PushManager.getInstance();
                // Manufacturer code to push type: 3 and 4 map to themselves, while 1 and every
                // other code give 2; code 5, for example, gives 2.
                int manufacturer = PushManager.detectManufacturer();
                int pushType = 2;
                if (manufacturer != 1) {
                    switch (manufacturer) {
                        case 3:
                            pushType = 3;
                            break;
                        case 4:
                            pushType = 4;
                            break;
                        default:
                            break;
                    }
                }

                Log.i("PushHelper", "PushBridge onPushRegisterResult ----> " + event + " - " + code + " - " + token + "__" + pushType);

                // Needs a PushContentProvider registered in MeetRouter beforehand, since
                // fetchRouter returns null for a name that was never registered.
                MeetRouter.fetchRouter(PushContentProvider.class).onPushRegister(pushType, token);
            }

            @Override
            public void reportStatus(int type, int code) {
                Log.i("PushHelper", "PushBridge onUnRegisterResult ----> " + type + " - " + code);
            }

            @Override
            public void handleMessage(Context ctx, String message) {
                Log.i("PushHelper", "PushBridge onPushClicked ----> " + message);
                MeetRouter.fetchRouter(PushContentProvider.class).onPushClicked(ctx, message, false);
            }
        });
    }

    public static void startPush() {
        PushManager.getInstance().register();
    }

    public static void stopPush() {
        PushManager.getInstance().unregister();
    }

    public static void resumePush() {
        PushManager.getInstance().pause();
    }

    public static void setPushEnabled(boolean enabled) {
        PushManager.getInstance().setNotifyEnabled(enabled);
    }
}
