/*
 * Receives callbacks from the Xiaomi push SDK and forwards message content and registration
 * outcomes to the callback held by the PushManager singleton. Only two overrides act: one logs and
 * hands on a message's content, the other reports the outcome of a "register" command along with
 * its first argument.
 */
package com.mm.push.xiaomi;

import android.content.Context;
import android.util.Log;

import com.mm.push.PushLog;
import com.mm.push.PushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 功能描述:小米推送处理类
 *
  */
public class MiMessageReceiver extends PushMessageReceiver {


    @Override
    public void a(Context context, MiPushMessage message) {

    }

    @Override
    public void c(Context context, MiPushMessage message) {

    }

    @Override
    public void b(Context context, MiPushMessage message) {
        String content = message.getContent();
        Log.i("PushBridge notifycation", content);
        PushManager.getInstance().getCallback().handleMessage(context, content);
    }

    @Override
    public void b(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Takes the first argument only when the list is non-empty, otherwise null, so
        // registration is still reported when no argument came back.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of zero selects the 0x3E9 report and logs the argument, any other code
            // selects 0x3EA, and commands other than "register" are ignored.
            if (message.getResultCode() == 0L) {
                PushManager.getInstance().getCallback().reportRegistration(10, 0x3E9, cmdArg1);
                PushLog.logInfo("tester MiPush ID from Xiaomi:" + cmdArg1);
            } else {
                PushManager.getInstance().getCallback().reportRegistration(10, 0x3EA, cmdArg1);
            }
        }
    }

    @Override
    public void a(Context context, MiPushCommandMessage message) {


    }
}
