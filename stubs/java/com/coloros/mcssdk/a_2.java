// OPPO push SDK stand-in (mcssdk PushManager): registering hands a token back to the callback.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.d.b_2;

import stubs.push.PushTokens;

public class a_2 {
    private static final String VENDOR = "opush";
    private static final a_2 INSTANCE = new a_2();
    private Context context;
    private b_2 callback;

    /**
     * isSupportPush: OPPO devices.
     */
    public static boolean a(Context context) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * getInstance
     */
    public static a_2 c() {
        return INSTANCE;
    }

    /**
     * register(context, appKey, appSecret, callback): the callback's onRegister gets code 0 and
     * the registration id, on the main thread.
     */
    public void a(Context context, String appKey, String appSecret, final b_2 callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        final String token = PushTokens.token(this.context, VENDOR);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(0, token);
            }
        });
    }

    /**
     * unregister: the callback's onUnRegister gets 0.
     */
    public void e() {
        if (context == null || callback == null) {
            throw new IllegalStateException("not registered");
        }
        PushTokens.forget(context, VENDOR);
        final b_2 cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.a(0);
            }
        });
    }

    /**
     * pausePush: nothing is pushed by this stand-in, so there is nothing to hold back.
     */
    public void f() {
    }
}
