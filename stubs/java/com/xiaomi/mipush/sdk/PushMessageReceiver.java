// Xiaomi push SDK stand-in (PushMessageReceiver): turns the stand-in client's broadcasts into the receiver callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("arguments"), intent.getLongExtra("result_code", -1L));
            b(context, message);
        } else if (intent.hasExtra("content")) {
            MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
            if (intent.getBooleanExtra("clicked", false)) {
                b(context, message);
            } else {
                a(context, message);
            }
        }
    }

    /** pass-through message */
    public abstract void a(Context context, MiPushMessage message);

    /** notification clicked */
    public abstract void b(Context context, MiPushMessage message);

    /** notification arrived */
    public abstract void c(Context context, MiPushMessage message);

    /** register result */
    public abstract void b(Context context, MiPushCommandMessage message);

    /** other command results */
    public abstract void a(Context context, MiPushCommandMessage message);
}
