/*
 * Two-step onboarding guide: one activity class shows either of two styles, chosen by the
 * DISPLAY_STYLE_KEY extra. Style 1 offers only a next button, which starts a fresh instance in
 * style 2 and closes itself. Style 2 starts an avatar check and lets the user tick notification
 * and location rows. Its explore button goes through only when the avatar is verified and both
 * rows are ticked; it then uploads the location, records "key_first_universe" as true and closes.
 * Location permission is requested through PermissionUtils, with this activity as the callback and
 * request code 100.
 */
package com.business.drifting_bottle.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.PermissionGuideBinding;
import com.business.drifting_bottle.helper.AvatarUploader;
import com.business.router.MeetRouter;
import com.business.router.protocol.UploadExtraDataProvider;
import com.component.network.ImageLoader;
import com.component.ui.activity.BaseBindActivity;
import com.component.ui.toast.SafeCalls;
import com.component.util.ActivityStarter;
import com.component.util.MainThreadTasks;
import com.component.util.NotificationHelper;
import com.component.util.ObserverFacade;
import com.component.util.ResultCallback;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Also serves as the PermissionUtils callback; of its callback methods, only onError changes
 * anything.
 */
public class DescAndGuideDriftAc extends BaseBindActivity<PermissionGuideBinding> implements View.OnClickListener, ResultCallback {
    private static final String TAG = "DescAndGuideDriftAc";

    /**
     * 用来展示两个页面的key值。
     */
    public static final String DISPLAY_STYLE_KEY = "display_style_key";

    /**
     * 这个是一级页面的值。
     */
    private static final int DISPLAY_STYLE_1 = 1;

    /**
     * 这个是二级页面的值。
     */
    private static final int DISPLAY_STYLE_2 = 2;

    /**
     * 定位权限值。
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Created only in style 2 by initAvatarVerify, so it stays null in style 1, and every use
     * checks for that.
     */
    private AvatarUploader matchHelper;
    /**
     * Set from the avatar listener. It is false until the first result arrives and gates the
     * explore button.
     */
    private boolean avatarVerified;


    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_desc_and_guide_drift;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        initClickListeners();
        applyDisplayStyle();
    }

    private void initClickListeners() {
        binding.nextStep.setOnClickListener(this);
        binding.explore.setOnClickListener(this);
        binding.locationContainer.setOnClickListener(this);
        binding.notifyContainer.setOnClickListener(this);
        binding.avatarImage.setOnClickListener(this);
        binding.avatarStatusText.setOnClickListener(this);
    }

    private void applyDisplayStyle() {
        if (getIntent() == null) {
            return;
        }

        // A missing extra falls back to style 1. A value other than 1 or 2 matches no case and
        // leaves both roots as the layout sets them.
        int displayStyle = getIntent().getIntExtra(DISPLAY_STYLE_KEY, DISPLAY_STYLE_1);
        switch (displayStyle) {
            case DISPLAY_STYLE_1:
                //设置第一个页面的样式
                binding.style1Root.setVisibility(View.VISIBLE);
                binding.style2Root.setVisibility(View.GONE);
                break;
            case DISPLAY_STYLE_2:
                //设置第二个页面的样式
                binding.style1Root.setVisibility(View.GONE);
                binding.style2Root.setVisibility(View.VISIBLE);
                initAvatarVerify();
                break;
        }
    }

    /**
     * 开启定位权限。
     */
    private void requestLocationPermission() {
        // The request code 100 is the value onError checks for.
        PermissionUtils.requestPermissions(this, 100, this, locationPermissions);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.rl_location_container) { // 位置权限。
            requestLocationPermission();
        } else if (id == R.id.rl_notify_container) { // 通知权限。
            requestNotifyPermission();
        } else if (id == R.id.tv_next_step) { // 下一步按钮。
            // Style 2 opens as a new activity and this one finishes, so back does not return to
            // style 1.
            ActivityStarter.startActivity(newIntent(DISPLAY_STYLE_2));
            finish();
        } else if (id == R.id.tv_explore) { // 探索按钮。
            // The checks run in order: avatar, then notification, then location. The first one
            // that fails stops the tap, and an unverified avatar opens the verification dialog
            // when the helper exists.
            if (!avatarVerified) {
                if (matchHelper != null)
                    matchHelper.verifyAvatarWithDialog();
                return;
            }
            if (!binding.notifyCheck.isChecked()) {
                SafeCalls.logMessage("请开启通知权限");
                return;
            }
            if (!binding.locationCheck.isChecked()) {
                SafeCalls.logMessage("请开启位置权限");
                return;
            }
            MeetRouter.fetchRouter(UploadExtraDataProvider.class).uploadLocation();
            markFirstUniverseDone();
        } else if (id == R.id.iv_avatar || id == R.id.tv_avatar_status) {
            if (matchHelper != null) {
                matchHelper.verifyAvatarWithDialog();
            }
        }
    }

    /**
     * 请求通知权限。
     */
    private void requestNotifyPermission() {
        // The notify row is ticked only here, when notifications are already enabled. Otherwise
        // the dialog can send the user to the app settings, and a later tap on the row checks
        // again.
        if (NotificationHelper.isNotificationEnabled(this)) {
            binding.notifyCheck.setChecked(true);
        } else {
            showNotifyDialog();
        }
    }


    /**
     * Records that the first-time guide is complete, then closes the screen.
     */
    private void markFirstUniverseDone() {
        PreferenceHelper.getInstance().putBoolean("key_first_universe", true);
        finish();
    }

    private void showNotifyDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#000000'>" + "请开启通知权限" + "</font>"))
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                        NotificationHelper.openAppSettings(DescAndGuideDriftAc.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();

                    }
                }).create();
        alertDialog.show();
        // The dialog's showing is reported to the tracking agent, just as its button clicks are.
        VdsAgent.showDialog((Dialog) alertDialog);
    }

    @Override
    public void onFinish(int requestCode) {

    }

    @Override
    public void onResult(int requestCode, List<String> list) {

    }

    /**
     * Only the location request is handled here, and it ticks the location row.
     */
    @Override
    public void onError(int requestCode) {
        if (requestCode == 100) {
            binding.locationCheck.setChecked(true);
        }
    }

    /**
     * Answers false for every code.
     */
    @Override
    public boolean shouldRetry(int code) {
        return false;
    }

    /**
     * Passes the system result on to PermissionUtils, with this activity as the callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    /**
     * Keeps the base toolbar off for this guide, which uses a transparent status bar.
     */
    protected boolean useDefaultToolbar() {
        return false;
    }

    /**
     * Built from the current context. The style value goes in DISPLAY_STYLE_KEY; for example, 2
     * opens the avatar-and-permissions step.
     */
    public static Intent newIntent(int displayStyle) {
        Intent intent = new Intent(UiUtils.getCurrentContext(), DescAndGuideDriftAc.class);
        intent.putExtra(DISPLAY_STYLE_KEY, displayStyle);
        return intent;
    }

    public void initAvatarVerify() {
        // Registered before verifyAvatar so its result is not missed. An empty path is ignored and
        // leaves avatarVerified unchanged. The listener is dropped when this screen is destroyed.
        ObserverFacade.registerWithLifecycle(this, new AvatarUploader.AvatarSaveListener() {
            @Override
            public void onAvatarSaved(String path, boolean verify) {
                if (!TextUtils.isEmpty(path)) {
                    showAvatar(path, verify);
                }
            }
        });
        AvatarUploader.Builder builder = new AvatarUploader.Builder(this);
        matchHelper = builder.setShowAuthDialog(false).build();
        // The silent verifyAvatar runs here. The dialog variant is used for taps on the avatar or
        // its status text, and for an explore tap while unverified.
        matchHelper.verifyAvatar();
    }

    /**
     * avatarVerified changes at once on the calling thread. The view work is posted to the main
     * thread and skipped if the screen was destroyed in the meantime. A verified avatar shows the
     * status view with one text; otherwise the status view is hidden and the other text is set.
     */
    private void showAvatar(final String path, final boolean verify) {
        avatarVerified = verify;
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                ImageLoader.loadUrlWithDefaults(path, binding.avatarImage);
                if (verify) {
                    binding.avatarStatusText.setText("头像已验证");
                    binding.avatarStatus.setVisibility(View.VISIBLE);
                } else {
                    binding.avatarStatusText.setText("真实头像验证");
                    binding.avatarStatus.setVisibility(View.GONE);
                }
            }
        });
    }
}
