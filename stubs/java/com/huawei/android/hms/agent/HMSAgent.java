// Huawei HMS push stand-in (HMSAgent): getting a token hands it to the app's PushReceiver by broadcast.
package com.huawei.android.hms.agent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import stubs.push.PushTokens;

public final class HMSAgent {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    private static final String VENDOR = "hms";
    private static Context context;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        context = application;
        return true;
    }

    public static final class Push {
        private Push() {
        }

        /**
         * The handler gets 0 (the request went out); the token itself comes to the receiver's
         * onToken.
         */
        public static void getToken(GetTokenHandler handler) {
            if (context == null) {
                if (handler != null) {
                    handler.onResult(-1);
                }
                return;
            }
            Intent intent = new Intent(ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra("device_token", PushTokens.token(context, VENDOR));
            intent.putExtra("belongId", "1");
            if (handler != null) {
                handler.onResult(0);
            }
            context.sendBroadcast(intent);
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (context != null) {
                PushTokens.forget(context, VENDOR);
            }
            if (handler != null) {
                handler.onResult(context == null ? -1 : 0);
            }
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            if (handler != null) {
                handler.onResult(0);
            }
        }
    }
}
