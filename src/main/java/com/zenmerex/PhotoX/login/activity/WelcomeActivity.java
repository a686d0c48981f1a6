/*
 * Runs the welcome and login screen. onCreate sets the layout, hides the main panels, wires
 * listeners and then asks the presenter whether login is needed: if so the panels and the WeChat
 * button appear, otherwise the stored user id is sent to analytics and user info is loaded. The
 * presenter can call showScanPrompt to reveal a scan panel whose button asks for the camera.
 * Permission results return through PermissionUtil to onPermissionGranted or onPermissionDenied,
 * keyed by request code 10 for the camera and 11 for storage.
 */
package com.zenmerex.PhotoX.login.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.component.network.ImageLoader;
import com.component.util.ResultCallback;
import com.component.util.PermissionUtil;
import com.component.util.SharedPreferenceHelper;
import com.component.util.ToastUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.login.presenter.WelcomePresenter;
import com.zenmerex.PhotoX.login.presenter.WelcomePresenterImpl;
import com.zenmerex.PhotoX.login.view.WelcomeView;
import com.zenmerex.PhotoX.util.ImageUrlHelper;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 欢迎页
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener, ResultCallback, WelcomeView {

    /**
     * Requested with code 10 when the scan panel's open button is tapped.
     */
    public String[] cameraPermissions = {Manifest.permission.CAMERA};
    private View wechatButton;
    private View scanPanel;
    private WelcomePresenter presenter;
    /**
     * Disposed in onDestroy if still active.
     */
    private Disposable subscription;
    private int retryCount = 3;
    private ImageView agreeIcon;
    /**
     * WeChat login needs both storage permissions; if they are missing they are requested with
     * code 11.
     */
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackground(null);

        setContentView(R.layout.activity_welcome);
        // Order matters: initViews finds the views that bindListeners wires, and bindListeners
        // creates the presenter that refreshLoginState queries.
        initViews();
        bindListeners();
        refreshLoginState();
    }

    private void initViews() {
        wechatButton = findViewById(R.id.btn_wechat);
        agreeIcon = (ImageView) findViewById(R.id.iv_agree_);
        // The agreement starts as accepted; WeChat login runs only while this icon is selected.
        agreeIcon.setSelected(true);

        // These panels stay hidden until refreshLoginState or showScanPrompt reveals them.
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        findViewById(R.id.mask).setVisibility(View.GONE);
        findViewById(R.id.rlayout_main).setVisibility(View.GONE);
    }

    private void bindListeners() {
        presenter = new WelcomePresenterImpl(this);
        wechatButton.setOnClickListener(this);
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                agreeIcon.setSelected(!agreeIcon.isSelected());
            }
        });
    }

    @Override
    public void refreshLoginState() {
        if (presenter.needLogin()) {
            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
            findViewById(R.id.mask).setVisibility(View.VISIBLE);
            findViewById(R.id.rlayout_main).setVisibility(View.VISIBLE);
            findViewById(R.id.rlayout_main).setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
        } else {
            wechatButton.setVisibility(View.GONE);
            // The id is read from shared preferences under USER_ID, defaulting to an empty string
            // when none is stored.
            GrowingIO.getInstance().setUserId(SharedPreferenceHelper.getInstance().getString("USER_ID", ""));
            presenter.loadUserInfo();
        }
    }

    @Override
    public void showScanPrompt(String showPicUrl) {
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        findViewById(R.id.mask).setVisibility(View.VISIBLE);
        findViewById(R.id.rlayout_main).setVisibility(View.VISIBLE);
        // A ViewStub can be inflated only once, so the inflated panel is kept and reused on later
        // calls.
        if (scanPanel == null) {
            scanPanel = ((ViewStub) findViewById(R.id.stub_scan_ps)).inflate();
        }
        scanPanel.setVisibility(View.VISIBLE);
        ImageLoader.load(ImageUrlHelper.getAvatarUrl(showPicUrl, false),
                (ImageView) findViewById(R.id.iv_head));
        // The camera request uses code 10, and its result reaches handleCameraPermission whether
        // granted or denied.
        findViewById(R.id.flayout_open).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                PermissionUtil.requestPermissions(WelcomeActivity.this, 10, WelcomeActivity.this,
                        cameraPermissions);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the subscription was never set or is already disposed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }


    @Override
    public void onPermissionsRejected(int requestCode, List<String> deniedAry) {

    }

    @Override
    public boolean shouldShowRationale(int requestCode) {
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 10 is the camera request from the scan panel and 11 the storage request from the
        // WeChat button.
        if (requestCode == 10) {
            presenter.handleCameraPermission();
        } else if (requestCode == 11) {
            // The agreement is checked again at grant time because it can be toggled while the
            // permission dialog is open.
            if(agreeIcon.isSelected()){
                presenter.loginByWechat();
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denied camera request still goes to the presenter, which handles both outcomes; a
        // denied storage request does nothing.
        if (requestCode == 10) {
            presenter.handleCameraPermission();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Without agreement the user only gets a toast asking them to accept the terms and privacy
        // policy first, and no permission is requested.
        if (v.getId() == R.id.btn_wechat) {
            if(agreeIcon.isSelected()){
                if (presenter.hasPermissions(STORAGE_PERMISSIONS)) {
                    presenter.loginByWechat();
                } else {
                    PermissionUtil.requestPermissions(this, 11, this,
                            STORAGE_PERMISSIONS);
                }
            }else{
                ToastUtils.show("请先同意服务条款和隐私政策");
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil turns the raw results into calls on this activity's ResultCallback
        // methods.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
