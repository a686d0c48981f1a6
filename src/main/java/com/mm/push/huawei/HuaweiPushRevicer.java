/*
 * Receives HMS push events and forwards them to the PushCallback. A new token is reported as
 * registration 10/1001, and both pass-through messages and notification clicks become
 * handleMessage calls.
 */
package com.mm.push.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.mm.push.PushLog;
import com.mm.push.PushManager;

import org.json.JSONArray;

public class HuaweiPushRevicer extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras){
        String belongId = extras.getString("belongId");
        PushLog.logInfo("belongId为:" + belongId);
        PushLog.logInfo("Token为:" + token);


        PushManager.getInstance().getCallback().reportRegistration(10, 1001, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Callback errors are caught together with decoding errors, so a failing handleMessage
            // only has its stack trace printed; the method returns false either way.
            String content = new String(msg, "UTF-8");

            PushManager.getInstance().getCallback().handleMessage(context, content);

          PushLog.logInfo("收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            PushLog.logException(e);
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        PushLog.logInfo("收到通知栏消息点击事件" + event.name());
        String pushMsg = extras.getString("pushMsg");
        // The payload is read as a JSON array and its first element is used, e.g. ["abc"] yields
        // abc; if parsing fails, the raw string, possibly null, is passed on unchanged.
        try {
            JSONArray jsonArray = new JSONArray(pushMsg);
            pushMsg = jsonArray.getString(0);
        } catch (Exception ignored) {
        }

        PushManager.getInstance().getCallback().handleMessage(context, pushMsg);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        PushLog.logInfo("Push连接状态为:" + pushState);
    }
}
