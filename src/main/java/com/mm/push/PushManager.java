/*
 * Routes push operations to one PushPlatform, chosen once at class load from the code
 * detectManufacturer returns. The host calls init with a context and a PushCallback. The platform
 * classes read both back through getInstance, so init must run before register or unregister. Each
 * public operation forwards to the chosen platform and does nothing when no manufacturer matched.
 */
package com.mm.push;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.mm.push.huawei.HuaweiPushPlatform;
import com.mm.push.oppo.OppoPushPlatform;
import com.mm.push.xiaomi.XiaomiPushChannel;

public class PushManager {

    /**
     * Eagerly created singleton that lives for the whole process, so any context it holds stays
     * alive too.
     */
    private static final PushManager instance = new PushManager();
    private Context context;
    /**
     * Set only by the static initializer; it stays null when the code is 0, which makes every
     * forwarding method a no-op.
     */
    private static PushPlatform platform;
    @NonNull
    private PushCallback callback;

    public static PushManager getInstance() {
        return instance;
    }


    public PushCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public interface PushCallback {

        /**
         * 上报推送注册结果
         *
         * @param type   10：注册
         * @param result 1001：成功，1002：失败
         * @param token  push token
         */
        void reportRegistration(int type, int result, String token);

        /**
         * 推送Token状态上报
         *
         * @param reportType 11:注销
         * @param status 3001：注销成功，3002：注销失败
         */
        void reportStatus(int reportType, int status);

        /**
         * 获取Push Token
         *
         * @return Push Token
         */
        String getToken();

        /**
         * 处理Push消息
         *
         * @param message Push消息
         */
        void handleMessage(Context context, String message);
    }

    /**
     * The callback is stored before the Activity check, so a rejected call still leaves it set
     * while context keeps its old value. Before any init call, getCallback returns null.
     */
    public void init(Context context, @NonNull PushCallback callback) {
        this.callback = callback;

        // 框架层面拦截，确保不会泄露Activity
        if (context instanceof Activity) {
            throw new RuntimeException("初始化请不要使用Activity，否则会出现内存泄漏");
        }

        this.context = context;
    }

    static {
        // 1：小米，3：华为，4：OPPO
        int type = detectManufacturer();
        // Any code not listed, including 0, leaves platform null. The chosen constructor runs here
        // at class load, before init has supplied a context.
        switch (type) {
            case 1:
                platform = new XiaomiPushChannel();
                break;
            case 4:
                platform = new OppoPushPlatform();
                break;
            case 3:
                platform = new HuaweiPushPlatform();
                break;
        }
    }

    public void register() {
        PushLog.logInfo("PushUtils register");
        if (platform != null) {
            platform.register();
        }
    }

    public void unregister() {
        if (platform != null) {
            platform.unregister();
        }
    }

    public void pause() {
        if (platform != null) {
            platform.pause();
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        if (platform != null) {
            platform.setNotifyEnabled(enabled);
        }
    }

    /**
     * Compares Build.MANUFACTURER case-insensitively against three fixed names, so any
     * capitalisation of a listed name gets its code and every other manufacturer gets 0.
     */
    public static int detectManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return 1;
        } else if (manufacturer.equalsIgnoreCase("huawei")) {
            return 3;
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return 4;
        }
        return 0;
    }
}
