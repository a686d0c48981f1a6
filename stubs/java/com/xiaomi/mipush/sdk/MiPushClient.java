// Xiaomi push SDK stand-in (MiPushClient): registering hands a token back to the app's PushMessageReceiver by broadcast.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import stubs.push.PushTokens;

public class MiPushClient {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String VENDOR = "mipush";

    /**
     * registerPush(context, appId, appKey): the result comes to the receiver as the "register"
     * command, result code 0 and the token as its first argument.
     */
    public static void a(Context context, String appId, String appKey) {
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(PushTokens.token(context, VENDOR));
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", "register");
        intent.putExtra("result_code", 0L);
        intent.putStringArrayListExtra("arguments", arguments);
        context.sendBroadcast(intent);
    }

    /**
     * unregisterPush(context)
     */
    public static void g(Context context) {
        PushTokens.forget(context, VENDOR);
    }

    /**
     * pausePush(context): nothing is pushed by this stand-in, so there is nothing to hold back.
     */
    public static void j(Context context) {
    }
}
