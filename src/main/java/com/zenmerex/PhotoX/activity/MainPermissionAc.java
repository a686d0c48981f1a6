/*
 * Shows a guide screen that leads the user to the home page, either at once or after a location
 * permission request and a notification check. initData writes a preference flag, makes the status
 * bar transparent, wires the two buttons and starts particle effects over the root layout.
 * onDestroy stops those same particles. The quick-try button builds one permission group of coarse
 * and fine location and starts it. Granted or denied, the fine-location entry moves on to
 * checkNotificationPermission, which either goes home or shows a dialog: its cancel button goes
 * home and its other button opens the app settings screen.
 */
package com.zenmerex.PhotoX.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.ParticleUtils;
import com.component.util.NotificationHelper;
import com.component.util.PermissionManager;
import com.component.util.PreferenceHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.PermissionGuideBinding;
import com.plattysoft.leonids.ParticleSystem;

public class MainPermissionAc extends BaseBindActivity<PermissionGuideBinding> implements View.OnClickListener {
    public static MainPermissionAc instance;
    private ParticleSystem[] starViews;

    protected boolean useToolbar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Written true each time the screen's data is set up, before any permission is asked, so
        // the flag is set even when the user skips the permission step with the next-step button.
        PreferenceHelper.getInstance().putBoolean("key_is_request_main_permission", true);
        setStatusBarTransparent();
        initListeners();
        // Kept in starViews so onDestroy can hand the same array back to stopParticles.
        starViews = ParticleUtils.startParticles(this, R.id.flayout_stars, binding.rootLayout);
    }

    private void initListeners() {
        binding.tvNextStep.setOnClickListener(this);
        binding.tvQuickTry.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Next step skips every permission and goes home, while quick try starts the location
        // request; any other view id does nothing.
        switch (v.getId()) {
            case R.id.tv_next_step:
                goToHomePage();
                break;
            case R.id.tv_quick_try:
                requestLocationPermission();
                break;
        }
    }

    private void requestLocationPermission() {
        // Both requests go into one group and are started by a single build().start() call. Only
        // the fine-location request carries callbacks, so the flow continues from its result
        // alone.
        PermissionManager.PermissionGroup group = new PermissionManager.PermissionGroup();
        new PermissionManager.PermissionRequestBuilder()
                .setPermission("android.permission.ACCESS_COARSE_LOCATION")
                .setActivity(this)
                .into(group);
        new PermissionManager.PermissionRequestBuilder()
                .setPermission("android.permission.ACCESS_FINE_LOCATION")
                .setOnGranted(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Log.e("ActivityMa", "handleMessage: ");
                        // Granting and denying lead to the same next step, so the notification
                        // check runs whatever the user chose.
                        checkNotificationPermission();
                        return false;
                    }
                })
                .setOnDenied(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        checkNotificationPermission();
                        return false;
                    }
                })
                .setActivity(this)
                .into(group);
        group.build().start();
    }

    // 检查通知权限
    private void checkNotificationPermission() {
        // With notifications enabled the user goes home at once; otherwise navigation waits for
        // the user's choice in the dialog.
        if (NotificationHelper.isNotificationEnabled(this)) {
            goToHomePage();
        } else {
            showNotificationDialog();
        }
    }

    private void showNotificationDialog() {
        // A dialog cannot be shown on an activity that is finishing, so the method returns without
        // showing anything, for example when the user has already left through another path.
        if (isFinishing()) return;

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml("<font color='#000000'>请开启通知权限</font>"))
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        dialogInterface.dismiss();
                        // Opens settings without calling goToHomePage, so this screen stays open
                        // and the user comes back to it from settings.
                        NotificationHelper.openAppSettings(MainPermissionAc.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        dialogInterface.dismiss();
                        goToHomePage();
                    }
                }).create();
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    private void goToHomePage() {
        // finish() after starting home removes this guide from the back stack, so pressing back on
        // home does not return here.
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the particles started in initData stop together with the
        // activity.
        ParticleUtils.stopParticles(starViews);
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_main_permission;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
