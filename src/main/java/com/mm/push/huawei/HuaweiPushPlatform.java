/*
 * Drives registration, token deletion and notification toggling through the HMS agent library,
 * using the context and callback held by PushManager. Registration success is not reported here;
 * it arrives through the receiver's onToken.
 */
package com.mm.push.huawei;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.mm.push.PushLog;
import com.mm.push.PushManager;
import com.mm.push.PushPlatform;

public class HuaweiPushPlatform implements PushPlatform {

    @Override
    public void register() {
        // The context given to PushManager.init must be the Application itself, otherwise this
        // cast throws ClassCastException.
        HMSAgent.init((Application) PushManager.getInstance().getContext());

        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                PushLog.logInfo("华为push注册，获取token：" + rst);
            }
        });
    }

    @Override
    public void unregister() {
        // Deletion needs the token the host stored, so an empty or null token reports unregister
        // failure 3002 at once, without calling the library.
        String token = PushManager.getInstance().getCallback().getToken();
        if (TextUtils.isEmpty(token)) {
            PushManager.getInstance().getCallback().reportStatus(11, 3002);
            PushLog.logError("华为push注销失败，token为空");
        } else {
            HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
                @Override
                public void onResult(int rst) {
                    PushLog.logError("华为push注销结果：" + rst);
                    // Only result 0 counts as success (3001); every other result reports 3002.
                    if (rst == 0) {
                        PushManager.getInstance().getCallback().reportStatus(11, 3001);
                    } else {
                        PushManager.getInstance().getCallback().reportStatus(11, 3002);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        HMSAgent.Push.enableReceiveNotifyMsg(enabled, null);
    }
}
