/*
 * Connects push handling to the app. start turns a push payload into a home-screen intent, which
 * is either shown as a notification or launched directly. sendPushToken reports the push token
 * over the chat connection and resends it every five seconds while the reply contains the
 * send-failure text.
 */
package com.zenmerex.PhotoX.globalbusiness;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.business.chat.ChatMesManager;
import com.business.chat.data.Result;
import com.business.router.MeetRouter;
import com.business.router.protocol.GotoActivityProvider;
import com.component.util.Logger;
import com.component.util.NotificationHelper;
import com.google.gson.Gson;
import com.talvetra.foundation.device.DeviceInfo;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class PushBridge {
    private static PushBridge instance = new PushBridge();

    public static PushBridge getInstance() {
        return instance;
    }

    /**
     * isXiaomi chooses between showing a notification that carries the intent and starting the
     * activity at once; extra serves both as notification text and as the JSON payload.
     */
    public void start(Context context, String extra, boolean isXiaomi) {
        Intent intent = buildHomeIntent(context, extra);
        if (isXiaomi) {
            NotificationHelper.showNotification(context, "test", extra, intent);
        } else {
            context.startActivity(intent);
        }
    }

    private Intent buildHomeIntent(Context context, String extra) {
        Intent goToIntent = MeetRouter.fetchRouter(GotoActivityProvider.class).getHomeAcIntent(context, 0);
        goToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty extra yields a plain home intent; otherwise Gson parses it, throwing on
        // malformed JSON, and only a doAction equal to hotspot, ignoring case, adds the hot-topic
        // intent under goto_intent.
        if (!TextUtils.isEmpty(extra)) {
            PushPayload payload = new Gson().fromJson(extra, PushPayload.class);
            if (payload != null) {
                if (PushPayload.HOT_SPOT.equalsIgnoreCase(payload.doAction)) {
                    goToIntent.putExtra("goto_intent", MeetRouter.fetchRouter(GotoActivityProvider.class).getHotTopicIntent(context));
                }
            }
        }
        return goToIntent;
    }

    public void sendPushToken(int topic, String token) {
        String maliket = DeviceInfo.getDeviceId();
        String msg = buildPushPacket(topic, maliket, token);
        sendPacketWithRetry(msg);
    }

    /**
     * Each attempt creates a new Result with its own disposable, so a timer disposes only its own
     * subscription; retries continue with no upper count until a reply lacks the failure text.
     */
    private void sendPacketWithRetry(final String msg) {
        Logger.logWithTag("PushBridge set", msg);
        ChatMesManager.getMesHandler().sendPacket(msg, new Result<String>() {
            @Override
            public void result(String s) {
                Logger.logWithTag("PushBridge setok", s);
                if (s.contains("消息发送失败")) {
                    //五秒重试一次
                    disposable = Flowable.timer(5L, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            sendPacketWithRetry(msg);

                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    });
                } else {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            }

            private Disposable disposable;
        });
    }

    private String buildPushPacket(int topic, String maliket, String token) {
        // The data value is a single-quoted string holding the inner object, e.g. topic 2, token
        // abc and id d1 give
        // {"_":"set","data":'{"push_info":{"token":"abc","type":"2"},"rom":"android"}',"id":"d1","ns":"device"}.
        return "{\"_\":\"set\",\"data\":'{\"push_info\":{\"token\":\"" + token + "\",\"type\":\"" + topic
                + "\"},\"rom\":\"android\"}',\"id\":\"" + maliket + "\",\"ns\":\"device\"}";
    }


    public static class PushPayload implements Serializable {
        private static final long serialVersionUID = 4201547421729792051L;
        public String doAction;

        //行为常量
        public static final String HOT_SPOT = "hotspot";
    }
}
