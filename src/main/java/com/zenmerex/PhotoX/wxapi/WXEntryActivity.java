/*
 * Activity that hands incoming intents to the WeChat SDK's handleIntent, which calls back onReq or
 * onResp. A show-message request opens WelcomeActivity. An authorization response is passed to the
 * AuthCallback observers from ObserverFacade as success with its code, cancel or denial, and the
 * activity then finishes.
 */
package com.zenmerex.PhotoX.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.WelcomeActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface AuthCallback {
        void onSuccess(String code);
        void onCancel();
        void onDenied();
    }

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);

        // Any Throwable from the SDK is swallowed, leaving the activity open with its layout
        // shown.
        try {
            handleIntent(getIntent());
        } catch (Throwable ignore) {
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        try {
            handleIntent(intent);
        } catch (Throwable ignore) {
        }
    }

    private void handleIntent(Intent intent) {
        // The API object is created and registered once per activity instance and reused for
        // intents from onNewIntent; an intent the SDK does not handle just finishes the activity.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only COMMAND_SHOWMESSAGE_FROM_WX is acted on; other request types are ignored and do not
        // finish the activity here.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleRequest(baseReq);
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp == null) {
            finish();
            return;
        }

        // ERR_OK is copied through a Bundle into a SendAuth.Resp to read its code. Error codes
        // other than the three listed notify no observer, and finish runs in every case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                handleAuthResponse(new SendAuth.Resp(bundle));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ObserverFacade.get(AuthCallback.class).onCancel();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ObserverFacade.get(AuthCallback.class).onDenied();
                break;
        }

        finish();
    }

    private void handleRequest(BaseReq baseReq) {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    private void handleAuthResponse(SendAuth.Resp resp) {
        // A success response with a null or empty code notifies nobody.
        if (resp != null && !TextUtils.isEmpty(resp.code)) {
            ObserverFacade.get(AuthCallback.class).onSuccess(resp.code);
        }
    }
}
