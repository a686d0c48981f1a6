/*
 * A bottom sheet for a failed download that offers retry, ignore and cancel. Its container slides
 * up from below the screen on show and back down on dismiss. The overridden dismiss only starts
 * the slide-out, and the window itself closes when that animation ends. Button taps close the
 * window at once without animating. A registered RetryDownloadListener hears the chosen action,
 * and onPopDismiss sets dismissed and calls its onClose.
 */
package com.zenmerex.PhotoX.weights.popupwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.ui.popup.BasePopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zenmerex.PhotoX.R;

public class RetryDownloadPopupWindow extends BasePopup implements View.OnClickListener {

    private final LinearLayout container;
    private RetryDownloadListener callback;

    public RetryDownloadPopupWindow(Context context) {
        // The context must be an Activity, or this cast throws.
        super((Activity) context);
        FrameLayout flayout = contentView.findViewById(R.id.flayout);
        // Any touch-down on the outer frame starts the animated dismiss; returning false leaves
        // the event unconsumed.
        flayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        });
        container = contentView.findViewById(R.id.llayout_root);

        retryText = contentView.findViewById(R.id.tv_retry_download);
        ignoreText = contentView.findViewById(R.id.tv_ignore_img);
        TextView tvCancel = contentView.findViewById(R.id.tv_down_cancel);

        retryText.setOnClickListener(this);
        ignoreText.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    public void setCallback(RetryDownloadListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // Starts the slide-out only when a window exists; the window closes when the animation
        // ends.
        if(popupWindow != null){
            slideOut();
        }
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_retry_download, null);
    }
    public boolean dismissed = true;
    @Override
    public void onPopDismiss() {
        dismissed = true;
        if (callback != null) {
            callback.onClose();
        }
    }

    private ValueAnimator slideInAnimator ;
    private ValueAnimator slideOutAnimator;

    /**
     * Starts the upward slide and then shows the window; the animators move only the container,
     * not the window.
     */
    public void show() {
        slideIn();
       showPopup();
    }

    private void slideIn(){
        // Built once on first use and reused; each start runs from the screen height in pixels
        // down to 0 over 300 ms.
        if(slideInAnimator == null){
            int fromY = activity.getResources().getDisplayMetrics().heightPixels;
            int toY = 0;
            slideInAnimator = ValueAnimator.ofInt(fromY, toY);
            slideInAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                container.setTranslationY(value);
            });
            slideInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
        slideInAnimator.setDuration(300).start();
    }

    private void slideOut(){
        if(slideOutAnimator == null){
            int fromY = 0;
            int toY = activity.getResources().getDisplayMetrics().heightPixels;
            // Mirrors slideIn, running from 0 down to the screen height.
            slideOutAnimator = ValueAnimator.ofInt(fromY, toY);
            slideOutAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                container.setTranslationY(value);
            });
            slideOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Closes the underlying window directly, since calling the overridden dismiss
                    // here would only start another slide-out.
                    popupWindow.dismiss();
                }
            });
        }
        slideOutAnimator.setDuration(300).start();
    }

    private TextView retryText;
    private TextView ignoreText;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_retry_download:
                if (callback != null) {
                    callback.onRetry();
                }
                break;
            case R.id.tv_ignore_img:
                if (callback != null) {
                    callback.onIgnore();
                }
                break;
        }
        // Every tap, including cancel, closes the window directly without the slide-out, after any
        // retry or ignore callback has run.
        popupWindow.dismiss();
    }

    public interface RetryDownloadListener {
        void onClose();
        void onRetry();
        void onIgnore();
    }
}
