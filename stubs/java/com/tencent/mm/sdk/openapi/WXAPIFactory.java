// Stand-in for the WeChat SDK and the WeChat app (com.tencent.mm.sdk), which no registry serves. The
// "app" it plays signs the user in at once: a SendAuth request is answered with a fresh code, delivered
// to <package>.wxapi.WXEntryActivity as the real app would; shares are taken.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.code = "wx-" + registered + "-" + UUID.randomUUID();
                    resp.state = ((SendAuth.Req) req).state;
                    resp.transaction = req.transaction;
                    Bundle extras = new Bundle();
                    resp.toBundle(extras);
                    app.startActivity(new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                            .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || !extras.containsKey("_wxapi_command_type")) {
                    return false;
                }
                if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
                    handler.onResp(new SendAuth.Resp(extras));
                }
                return true;
            }
        };
    }
}
