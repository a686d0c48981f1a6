/*
 * Clickable badge that shows whether scanning is finished, paused or running, and opens the scan
 * privacy detail screen when tapped. refreshState reads ScanInfo, maps it to one of three states
 * and redraws the icon only when the state has changed. It runs at construction, on attach, and on
 * each start, pause or stop callback from a ScanHandler.Controller registered against the hosting
 * activity's lifecycle. The running state also shows a white dot and a looping rotate-and-scale
 * animation on the icon.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.component.ui.activity.BaseActivity;
import com.component.ui.webview.ScreenUtils;
import com.component.util.ActivityStarter;
import com.component.util.Logger;
import com.component.util.MainThreadTasks;
import com.component.util.ObserverFacade;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.www.cluster.bean.ScanInfo;
import com.talvetra.www.cluster.handle.ScanHandler;
import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.activity.ScanPrivacyDetailAc;

public class ScanStatusView extends FrameLayout {


    private View indicatorView;
    private ImageView statusIcon;
    private AnimationSet animationSet;
    private final int stateFinish = 0;
    private final int stateScanning = 1;
    private final int statePause = 2;
    /**
     * This view's own ScanInfo instance; refreshState reads its stop and pause flags on every
     * call.
     */
    ScanInfo scanInfo = new ScanInfo();
    /**
     * Starts at -1, which matches no state, so the first refreshState always applies a look.
     */
    private int currentState = -1;

    public ScanStatusView(Context context) {
        super(context);
        initViews(context);
    }

    public ScanStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackground(context.getResources().getDrawable(R.drawable.bg_solid_15dp_28f0f9));
        statusIcon = new ImageView(context);
        statusIcon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(statusIcon);
        indicatorView = new View(context);
        indicatorView.setBackgroundResource(R.drawable.bg_solid_4dp_ffffff);
        // A 4x4 dp dot centred over the icon, shown only while scanning.
        indicatorView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.dpToPx(4.0F), ScreenUtils.dpToPx(4.0F), Gravity.CENTER));
        addView(indicatorView);
        refreshState();
        // The context must be a BaseActivity or this cast throws. Registering against its
        // lifecycle ties the controller to that activity rather than to this view.
        ObserverFacade.registerWithLifecycle((BaseActivity) getContext(), new ScanHandler.Controller() {
            @Override
            public void start() {
                refreshState();
            }

            @Override
            public void pause() {
                refreshState();
            }

            @Override
            public void stop() {
                refreshState();
            }

        });
        setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = ScanPrivacyDetailAc.newIntent();
                ActivityStarter.startActivity(intent);
            }
        });
    }


    private void refreshState() {
        // The state read and view changes are handed to MainThreadTasks.post, so they run in a
        // posted task rather than inline.
        MainThreadTasks.post(new Runnable() {
            @Override
            public void run() {
                int lastState = currentState;
                Logger.logWithTag("scanstausview11", lastState + "_");
                // Stop takes priority over pause, so a scan that reports both stopped and paused
                // shows the finish icon.
                if (scanInfo.isScannStop()) {
                    currentState = stateFinish;
                } else {
                    if (scanInfo.isPause()) {
                        currentState = statePause;
                    } else {
                        currentState = stateScanning;
                    }
                }

                Logger.logWithTag("scanstausview22", lastState + "_" + currentState);
                // An unchanged state returns early, so repeated callbacks do not restart a running
                // animation.
                if (lastState == currentState) {
                    return;
                }
                // Clears the old animation before every switch; only the scanning case starts a
                // new one.
                statusIcon.clearAnimation();
                switch (currentState) {
                    case stateFinish: {
                        indicatorView.setVisibility(INVISIBLE);
                        statusIcon.setImageResource(R.drawable.icon_scan_status_finish);
                    }
                    break;
                    case stateScanning: {
                        indicatorView.setVisibility(VISIBLE);
                        statusIcon.setImageResource(R.drawable.icon_scan_status_scanning);
                        getImageAnimation();
                    }
                    break;
                    case statePause: {
                        indicatorView.setVisibility(INVISIBLE);
                        statusIcon.setImageResource(R.drawable.icon_scan_status_pause);
                    }
                    break;
                }
            }
        });
    }


    /**
     * Builds the animation on the first call and reuses the same set on later calls.
     */
    private void getImageAnimation() {
        if (animationSet == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(2000L);


            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setDuration(2000L);
            // Passing true shares the set's linear interpolator with both children. The icon turns
            // once every 2 s while shrinking to 10% and growing back, so a full scale cycle takes
            // 4 s.
            animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(scaleAnimation);
        }

        statusIcon.setAnimation(animationSet);
        statusIcon.startAnimation(animationSet);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-reads the state on attach, in case it changed while the view was detached.
        refreshState();
    }

}
