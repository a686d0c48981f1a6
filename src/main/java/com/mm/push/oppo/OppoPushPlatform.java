/*
 * Registers and unregisters through the mcssdk library, reading the app key and secret from the
 * manifest meta-data. It receives results through the b_2 methods it implements and reports them
 * to PushCallback. Code 0 becomes registration 1001 or unregister 3001, and other codes become
 * 1002 or 3002. When unregistering throws, it registers once more and unregisters again from the
 * registration callback, with retryCount and registered coordinating that single retry. Each
 * operation first requires com.coloros.mcssdk.a_2.a to return true for the PushManager context.
 */
package com.mm.push.oppo;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.coloros.mcssdk.d.b_2;
import com.coloros.mcssdk.e.e_2;
import com.mm.push.PushLog;
import com.mm.push.PushManager;
import com.mm.push.PushPlatform;

import java.util.List;

public class OppoPushPlatform implements b_2, PushPlatform {

    /**
     * Counts unregister retries; once it is 1, no further retry is made, and register resets it to
     * 0 only when no retry is pending.
     */
    private int retryCount = 0;
    /**
     * True only while an unregister retry is pending: set by the failure path in unregister, and
     * cleared by unregister, by a failed register or by an error result.
     */
    private boolean registered = false;

    @Override
    public void register() {
        if (com.coloros.mcssdk.a_2.a(PushManager.getInstance().getContext())) {
            try {
                if (!registered) {
                    retryCount = 0;
                }
                // GET_META_DATA is needed for metaData to be filled; if the bundle is null, the
                // NullPointerException lands in the catch below, which clears registered.
                Bundle metaData = PushManager.getInstance().getContext().getPackageManager()
                        .getApplicationInfo(PushManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
                String appKey = metaData.getString("OPPO_PUSH_APPKEY");
                String appSecret = metaData.getString("OPPO_PUSH_SECRET");
                PushLog.logInfo("oppopush register " + appKey);
                com.coloros.mcssdk.a_2.c().a(PushManager.getInstance().getContext(), appKey, appSecret, this);
            } catch (Exception e) {
                registered = false;
                PushLog.logInfo(
                        "OPush register 失败:" + e.getMessage());
            }
        } else {
            PushLog.logError("OppoPush not support");
        }
    }

    @Override
    public void unregister() {
        if (com.coloros.mcssdk.a_2.a(PushManager.getInstance().getContext())) {
            // Cleared before the attempt, so a later successful registration is reported normally
            // instead of being treated as a pending retry.
            registered = false;
            try {
                com.coloros.mcssdk.a_2.c().e();
            } catch (Exception e) {
                PushLog.logInfo(
                        "OPush unregister 失败:" + e.getMessage());
                // Worked case: the first failure finds retryCount 0, raises it to 1 and sets
                // registered so register keeps the count. The code-0 registration result then
                // calls unregister again, and a second failure here finds retryCount 1 and stops.
                if (retryCount == 0) {
                    retryCount++;
                    registered = true;
                    register();
                }
            }
        } else {
            PushLog.logError("OppoPush not support");
        }
    }

    @Override
    public void pause() {
        if (com.coloros.mcssdk.a_2.a(PushManager.getInstance().getContext())) {
            try {
                com.coloros.mcssdk.a_2.c().f();
            } catch (Exception e) {
                PushLog.logException(e);
            }
        }
    }

    /**
     * Code 0 carries the id in message. It either completes a pending retry by unregistering
     * again, or reports registration 10/1001. Other codes report 1002 with a null token, or
     * unregister failure 3002 when a retry is pending.
     */
    @Override
    public void a(int code, String message) {
        if (code == 0) {
            PushLog.logInfo("OPush register 成功");
            PushLog.logInfo("RegistrationId:" + message);
            if (registered) {
                unregister();
            } else {
                PushManager.getInstance().getCallback().reportRegistration(10, 1001, message);
            }
        } else {
            PushLog.logInfo(
                    "OPush register 失败:" + message);
            if (registered) {
                registered = false;
                PushManager.getInstance().getCallback().reportStatus(11, 3002);
            } else {
                PushManager.getInstance().getCallback().reportRegistration(10, 1002, null);
            }
        }
    }

    /**
     * This and the other empty callbacks drop their results; setNotifyEnabled likewise does
     * nothing on this platform.
     */
    @Override
    public void a(int code, List<e_2> list) {

    }

    @Override
    public void setNotifyEnabled(boolean enabled) {

    }

    /**
     * Unregister outcome: 0 reports 3001, any other code 3002.
     */
    @Override
    public void a(int code) {
        if (code == 0) {
            PushLog.logInfo("OPush 注销 成功");
            PushManager.getInstance().getCallback().reportStatus(11, 3001);
        } else {
            PushLog.logInfo("OPush 注销 失败:" + code);
            PushManager.getInstance().getCallback().reportStatus(11, 3002);
        }
    }

    @Override
    public void b(int code, List<e_2> list) {

    }

    @Override
    public void c(int code, List<e_2> list) {

    }

    @Override
    public void a(int code, int setPushTime) {

    }

    @Override
    public void b(int code, String message) {

    }

    @Override
    public void d(int code, List<e_2> list) {

    }

    @Override
    public void e(int code, List<e_2> list) {

    }

    @Override
    public void f(int code, List<e_2> list) {

    }

    @Override
    public void g(int code, List<e_2> list) {

    }

    @Override
    public void h(int code, List<e_2> list) {

    }

    @Override
    public void i(int code, List<e_2> list) {

    }

    @Override
    public void b(int l, int code) {

    }
}
