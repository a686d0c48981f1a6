/*
 * Welcome screen whose WeChat button drives a WXLoginPresenter. onCreate requests storage and
 * phone-state permissions under code 9, hides the main views and lets onAttach choose, via
 * presenter.isEnabledState, between showing those views and showing the splash background while
 * calling presenter.onDenied. A tap on the WeChat button needs the agreement box selected, then
 * calls presenter.onRequest if the permissions are held or asks again under code 11. Permission
 * outcomes come back through PermissionUtils into onError, onFinish and onResult, where the
 * request code picks the action.
 */
package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.business.router.constant.APIConfigForMeet;
import com.component.network.NetworkHelper;
import com.component.network.callback.ResultCallback;
import com.component.ui.webview.WebviewActivity;
import com.component.util.AppUtils;
import com.component.util.DeviceInfoUtils;
import com.component.util.InputMethodLeakFix;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.presenter.WXLoginPresenter;
import com.zenmerex.PhotoX.base.RouterRegistry;
import com.zenmerex.PhotoX.callbacks.ContextProvider;
import com.zenmerex.PhotoX.callbacks.SelectionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity implements
        View.OnClickListener, com.component.util.ResultCallback, ContextProvider {

    private android.view.View wechatButton;
    private android.widget.ImageView agreeIcon;
    private final String policyUrl = "https://app.example/static/h5/privacypolicy.html";
    /**
     * The same three permissions are requested on launch and on the button tap, and are checked by
     * hasPermissions.
     */
    private static final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private SelectionView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background is cleared here and only set again, to splash_bg, in the else
        // branch of onAttach.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_welcome);
        PermissionUtils.requestPermissions(this, 9, this, permissions);
        initViews();
        initListeners();
        // onAttach must follow initViews and initListeners because it reads wechatButton and
        // presenter, which are still null before them.
        onAttach();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routers are registered again on every resume, not only once at creation.
        RouterRegistry.registerAllRouters();
    }


    private void initViews() {
        wechatButton = findViewById(R.id.btn_wechat);
        agreeIcon = (ImageView) findViewById(R.id.iv_agree_);
        // The agreement box starts selected; each tap on it flips the state checked by onClick and
        // onError.
        agreeIcon.setSelected(true);
        // These views stay hidden until onAttach finds the presenter enabled.
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        findViewById(R.id.mask).setVisibility(View.GONE);
        findViewById(R.id.rlayout_main).setVisibility(View.GONE);
    }

    private void initListeners() {
        presenter = new WXLoginPresenter(this);
        wechatButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                agreeIcon.setSelected(!agreeIcon.isSelected());
            }
        });
        findViewById(R.id.tv_protocal).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(WelcomeActivity.this, WebviewActivity.class);
                intent.putExtra("url", policyUrl);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach() {
        if (presenter.isEnabledState()) {
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            findViewById(R.id.mask).setVisibility(View.VISIBLE);
            findViewById(R.id.rlayout_main).setVisibility(View.VISIBLE);
            findViewById(R.id.rlayout_main).setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
        } else {
            getWindow().getDecorView().setBackgroundResource(R.drawable.splash_bg);
            wechatButton.setVisibility(View.GONE);
            // The stored USER_ID is passed to GrowingIO as the user id before presenter.onDenied
            // runs.
            GrowingIO.getInstance().setUserId(PreferenceHelper.getInstance().getString("USER_ID", ""));
            presenter.onDenied();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The null check covers a destroy that happens before initListeners has built the
            // presenter.
            presenter.onGranted();
        }
        // Clears the input method's last served view so it no longer refers to this activity.
        InputMethodLeakFix.clearLastServedView(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.btn_wechat) {
            // Without agreement only a toast is shown and nothing is requested.
            if (agreeIcon.isSelected()) {
                if (presenter.hasPermissions(permissions)) {
                    presenter.onRequest();
                } else {
                    // Code 11 marks this button-triggered request so onError can resume login
                    // afterwards.
                    PermissionUtils.requestPermissions(WelcomeActivity.this, 11, WelcomeActivity.this, permissions);
                }
            } else {
                ToastUtils.show("请先同意服务条款和隐私政策");
            }
        }
    }

    @Override
    public boolean shouldRetry(int requestCode) {
        return false;
    }

    @Override
    public void onError(int requestCode) {
        // For code 11, login proceeds through presenter.onRequest if the agreement box is still
        // selected, even though the permission request reported an error.
        if (requestCode == 11) {
            if (agreeIcon.isSelected()) {
                presenter.onRequest();
            }
        } else if (requestCode == 9) {
            // For code 9 the same visitor setting is posted as in onFinish: values 1, imei filled
            // from AppUtils.getUserAgent and mac from DeviceInfoUtils, with null replaced by an
            // empty string; the reply is ignored.
            Map<String, String> params = new HashMap<>();
            params.put("values", "1");
            String uniquePsuedoID = AppUtils.getUserAgent();
            params.put("imei", uniquePsuedoID == null ? "" : uniquePsuedoID);
            String mac = DeviceInfoUtils.getMacAddress(WelcomeActivity.this);
            params.put("mac", mac == null ? "" : mac);
            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/setting/visitor"), params, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String s) {

                }
            });
        }
    }

    @Override
    public void onFinish(int requestCode) {
        // Only code 9 posts here; a code 11 request that finishes does nothing in this method.
        if (requestCode == 9) {
            Map<String, String> params = new HashMap<>();
            params.put("values", "1");
            String uniquePsuedoID = AppUtils.getUserAgent();
            params.put("imei", uniquePsuedoID == null ? "" : uniquePsuedoID);
            String mac = DeviceInfoUtils.getMacAddress(WelcomeActivity.this);
            params.put("mac", mac == null ? "" : mac);
            NetworkHelper.postSimple(APIConfigForMeet.getUrl("/user/setting/visitor"), params, new ResultCallback<Integer, String>() {
                @Override
                public void result(Integer code, String s) {

                }
            });
        }


    }

    @Override
    public void onResult(int requestCode, List<String> cancelPers) {

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtils together with this activity as the callback
        // object.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public Context getAppContext() {
        // The activity itself is returned, not the application context.
        return this;
    }
}
