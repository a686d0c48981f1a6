/*
 * Shows an intro page in one of four layouts, chosen by the "meet_desc_style_key" extra. Styles 0
 * and 3 use the first container, 1 the second with the nickname text and a floating earth, and 2
 * the third with a scale-in description. The next-step button opens UniverseActivity for style 3;
 * otherwise it asks for the camera permission through PermissionUtils under request code 10, with
 * this activity as the callback. For code 10, onError opens FaceScanActivity and onFinish requests
 * the permission again. Particle emitters and the float animator are started during setup and
 * stopped in onDestroy.
 */
package com.zenmerex.PhotoX.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.component.ui.activity.BaseBindActivity;
import com.component.ui.util.ParticleUtils;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.NotificationHelper;
import com.component.util.PermissionUtils;
import com.component.util.PreferenceHelper;
import com.component.util.ResultCallback;
import com.component.util.StringUtils;
import com.component.util.UiUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.mdlog.MDLog;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.databinding.UniverseIntroBinding;
import com.plattysoft.leonids.ParticleSystem;

import java.util.List;

/**
 * MEET宇宙介绍
 */
public class LoginMeetStarDescAc extends BaseBindActivity<UniverseIntroBinding> implements View.OnClickListener , ResultCallback {

    private static final String TAG = "LoginMeetStarDescAc";
    /**
     * Builds the intent from UiUtils.getContext rather than from an activity, carrying only the
     * style number.
     */
    public static Intent newIntent(int styleType){
        Intent intent = new Intent(UiUtils.getContext(), LoginMeetStarDescAc.class);
        intent.putExtra("meet_desc_style_key",styleType);
        return intent;
    }
    private ValueAnimator translateAnimator;
    /**
     * The single permission requested under request code 10, both on the first tap and again from
     * onFinish.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * 页面样式，取值 0~3，见 applyStyle()
     */
    private int styleType = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarTransparent();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)binding.baseBar.getRoot().getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
        binding.baseBar.getRoot().setLayoutParams(layoutParams);
        // Must come before applyStyle, which branches on styleType.
        readStyleFromIntent();
        applyStyle();
        initStarsAndListeners();
    }

    private void applyStyle() {
        // A value outside 0 to 3 matches no case, so the containers keep the visibility set in the
        // layout.
        switch (styleType){
            case 0:
                //默认
                binding.containerStyle1.setVisibility(View.VISIBLE);
                binding.containerStyle2.setVisibility(View.GONE);
                binding.containerStyle3.setVisibility(View.GONE);
                break;
            case 1:
                binding.containerStyle1.setVisibility(View.GONE);
                binding.containerStyle2.setVisibility(View.VISIBLE);
                binding.containerStyle3.setVisibility(View.GONE);
                setDescText();
                // The float animation starts 500 ms later, posted on the container so it runs on
                // the main thread.
                binding.containerStyle2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startFloatAnimation();
                    }

                }, 500);
                break;
            case 2:
                binding.containerStyle1.setVisibility(View.GONE);
                binding.containerStyle2.setVisibility(View.GONE);
                binding.containerStyle3.setVisibility(View.VISIBLE);
                // Only style 2 recolors the bar title to white and sets its text.
                binding.baseBar.barTvTitle.setTextColor(Color.parseColor("#ffffff"));
                binding.baseBar.barTvTitle.setText("MEET宇宙介绍");
                binding.containerStyle3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playScaleAnimation();
                    }
                },300);
                break;
            case 3:
                binding.containerStyle1.setVisibility(View.VISIBLE);
                binding.containerStyle2.setVisibility(View.GONE);
                binding.containerStyle3.setVisibility(View.GONE);
                binding.tvNextStep.setTextColor(Color.parseColor("#ffffff"));
                binding.tvNextStep.setBackgroundResource(R.drawable.bg_sloid_41dp_ffc000);
                binding.tvNextStep.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                binding.tvNextStep.setText("进入我的星球");
                // The cast assumes the button's parent is a FrameLayout. When no params exist yet,
                // new ones of 200 by 60 dp are created.
                FrameLayout.LayoutParams layoutParams = ( FrameLayout.LayoutParams)binding.tvNextStep.getLayoutParams();
                if(layoutParams == null){
                    layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(200),ScreenUtils.dpToPx(60));
                }else{
                    layoutParams.width = ScreenUtils.dpToPx(200);
                    layoutParams.height = ScreenUtils.dpToPx(60);
                }
                binding.tvNextStep.setLayoutParams(layoutParams);
                break;
        }
    }

    private void playScaleAnimation() {
        // Both axes grow from 10% to full size. The set's duration of 1000 ms matches each
        // animator's own duration.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(binding.tvUniverseDesc, "scaleX", 0.1f, 1.0f).setDuration(1000);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(binding.tvUniverseDesc, "scaleY", 0.1f, 1.0f).setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private void startFloatAnimation() {

        if (translateAnimator == null) {
            // Moves the earth from 0 to 80 pixels down, 3000 ms each way. With REVERSE and
            // INFINITE repeat, one down-and-up cycle takes 6000 ms and runs until cancelled.
            translateAnimator = ObjectAnimator.ofFloat(binding.ivEarth, "translationY", 0f, 80f);
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimator.setDuration(3000);
            translateAnimator.setRepeatMode(ValueAnimator.REVERSE);
            translateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // This listener only logs each frame; onDestroy removes it.
            translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    MDLog.i(TAG,"animation fraction:" + animation.getAnimatedFraction() + ",iv\'s top:" + binding.ivEarth.getTop());
                }
            });
        }


        // A running animator is cancelled first, so start begins again from its first frame rather
        // than carrying on mid-cycle.
        if (translateAnimator.isRunning()) {
            translateAnimator.cancel();
            translateAnimator.resume();
        }
        translateAnimator.start();
    }

    private void setDescText() {
        // In style 1 the back icon is hidden, so the bar's back button cannot close this layout.
        binding.baseBar.barIvLeftIcon.setVisibility(View.GONE);
        String name = PreferenceHelper.getInstance().getString("user_nickname");
        // With an empty nickname nothing is set and tvPlanetName keeps its layout text.
        if(!StringUtils.isEmpty(name)) {
            String desc = "\"" + name + "\"星球已诞生\n\n";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(desc).append("MEET搜寻到的照片会自动汇聚成你的图片星球").append("\n\n整理相册，激活初始能量");
            // Enlarges only the first line by 22/14, about 1.57 times. For the name Ann, desc is
            // "\"Ann\"星球已诞生\n\n", 12 characters, so [0,12) is scaled.
            ssb.setSpan(new RelativeSizeSpan(22f / 14f), 0, desc.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            binding.tvPlanetName.setText(ssb);
        }
    }

    private void readStyleFromIntent() {
        // Guards against a null intent, leaving styleType at 0.
        if(getIntent() != null){
            styleType = getIntent().getIntExtra("meet_desc_style_key",0);
        }
    }

    @Override
    protected int getLayoutId(Bundle savedInstanceState) {
        return R.layout.ac_login_meet_star_desc;
    }
    private ParticleSystem[] emitters;
    private void initStarsAndListeners() {
        // The emitters are kept in a field so onDestroy can stop them.
        emitters = ParticleUtils.startParticles(this,R.id.flayout_stars, binding.btnStart);
        binding.baseBar.barIvLeftIcon.setOnClickListener(this);
        binding.tvNextStep.setOnClickListener(this);
        binding.tvGoToMeetAlbum.setOnClickListener(this);
        binding.tvGoToUniverseDesc.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.bar_iv_left_icon:
                finish();
                break;
            case R.id.tv_next_step:
                // Only style 3 skips the permission request, opening UniverseActivity and closing
                // this page.
                if(styleType == 3){
                    //跳转到universe
                    ActivityStarter.startActivity(new Intent(this,UniverseActivity.class));
                    finish();
                }else {
                    // The permission results come back through onRequestPermissionsResult and
                    // PermissionUtils to this class's callback methods.
                    PermissionUtils.requestPermissions(this, 10, this, permissions);
                }
                break;
            case R.id.tv_go_to_meet_album:
                // With notifications on, the permission page opens directly. Otherwise the dialog
                // is shown, and its cancel button still opens that page.
                boolean enable = NotificationHelper.isNotificationEnabled(this);
                if(enable) {
                    goToPermissionPage();
                }else{
                    showPermissionDialog();
                }
                break;
            case R.id.tv_go_to_universe_desc:
                // Opens another copy of this activity in style 2 on top of the current one.
                ActivityStarter.startActivity(newIntent(2));
                break;
        }
    }

    private void goToPermissionPage() {
        startActivity(new Intent(this,MainPermissionAc.class));
    }

    private void showPermissionDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(Html.fromHtml("<font color='#000000'>请开启通知权限</font>")).setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                // The positive button sends the user to the app's settings instead of the
                // permission page.
                NotificationHelper.openAppSettings(LoginMeetStarDescAc.this);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
                goToPermissionPage();
            }
        }).create();
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }


    @Override
    public void onError(int requestCode) {
        // Only request code 10 leads anywhere: it opens FaceScanActivity.
        if(requestCode == 10) {
            startActivity(new Intent(this, FaceScanActivity.class));
        }
    }

    @Override
    public boolean shouldRetry(int requestCode) {
        // Returns false for every request code.
        return false;
    }

    @Override
    public void onFinish(int requestCode) {
        MDLog.e(TAG,"request permission failed,request code:" + requestCode);
        if(requestCode == 10){
           // Requests the same camera permission again with the same code and callback.
           PermissionUtils.requestPermissions(this,10,this,permissions);
        }
    }

    @Override
    public void onResult(int requestCode, List<String> perms) {
        // Only logs; no navigation follows.
        MDLog.e(TAG,"onRational(),request permission failed,request code:" + requestCode);

    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionUtils, which dispatches them to the callback methods
        // above. The method is final, so subclasses cannot bypass this forwarding.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    protected boolean isBarVisible() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator is non-null only once style 1's delayed start has run. Listeners are
        // removed before cancel so the logging callback stops along with the infinite animation.
        ParticleUtils.stopParticles(emitters);
        if (translateAnimator != null) {
            translateAnimator.removeAllUpdateListeners();
            translateAnimator.cancel();
        }
    }
}
