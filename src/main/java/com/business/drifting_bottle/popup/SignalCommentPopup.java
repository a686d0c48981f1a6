/*
 * Manages its own PopupWindow holding a comment bubble. Tapping the bubble reveals its image and
 * plays a scale animation. After 200 ms it slides the whole content right by the popup width, and
 * the window dismisses when that slide ends; onShow is notified right away on the tap. Tapping the
 * comment area dismisses at once and notifies onConfirm. The listener set by setOnPopListener is
 * optional, and both paths skip it when it is null.
 */
package com.business.drifting_bottle.popup;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.databinding.CommentBubbleBinding;
import com.component.ui.util.AnimationPresets;
import com.component.ui.webview.ScreenUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SignalCommentPopup {

    private final PopupWindow popupWindow;
    private CommentBubbleBinding binding;
    private Activity activity;
    private Animation showAnim;
    private Animation hideAnim;
    private Animation fillAnim;
    /**
     * Field initializers run before the constructor body, so this width is ready when the
     * constructor builds its translate animations from it. The pixel value of 170 dp depends on
     * screen density.
     */
    private final int popupWidth = ScreenUtils.dpToPx(170.0F);
    private final int popupHeight = ScreenUtils.dpToPx(37.0F);
    private ActionListener popListener;

    public SignalCommentPopup(Activity activity) {
        this.activity = activity;

        //气球播放的动画
        showAnim = AnimationPresets.createScaleUpDownSet();

        //气球消失动画
        hideAnim = AnimationPresets.createTranslateAnimation(0, popupWidth, 0, 0);
        // This 200 ms duration pairs with the 200 ms postDelayed below: the hide starts 200 ms
        // after the tap, and the window is gone about 400 ms after it.
        hideAnim.setDuration(200);
        hideAnim.setInterpolator(new LinearInterpolator());
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the slide-out to end, so the content has moved off to the
                // right before the window closes.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //从右侧移入的动画
        fillAnim = AnimationPresets.createTranslateAnimation(popupWidth, 0, 0, 0);
        fillAnim.setDuration(200);
        fillAnim.setFillBefore(true);//停留在起始位置
        fillAnim.setFillAfter(true);//停留在终点位置
        fillAnim.setInterpolator(new LinearInterpolator());

        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_signal_comment_pop, null);
        binding = (CommentBubbleBinding) DataBindingUtil.bind(contentView);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero turns off the window animation, leaving only the view animations defined here.
        popupWindow.setAnimationStyle(0);
        // An empty background drawable lets setOutsideTouchable take effect on older Android
        // versions, where a PopupWindow without a background ignores outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);//设置背景是否可以被点击
        popupWindow.setTouchable(true);//点击事件的分发

        binding.bubbleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                binding.bubbleImage.setVisibility(View.VISIBLE);
                playShowAnimation();
                // The delay lets the scale animation run before the slide-out begins.
                binding.bubbleContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playHideAnimation();
                    }
                }, 200);

                if (popListener != null) {
                    popListener.onShow();
                }
            }
        });

        binding.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The popup dismisses before the callback runs, so the listener sees it already
                // closed.
                popupWindow.dismiss();
                if (popListener != null) {
                    popListener.onConfirm();
                }
            }
        });
    }

    private void playShowAnimation() {
        // Clearing first stops any running scale, so a repeat tap restarts it from the beginning.
        binding.bubbleLayout.clearAnimation();
        binding.bubbleLayout.setAnimation(showAnim);
        binding.bubbleLayout.startAnimation(showAnim);
    }

    private void playHideAnimation() {
        binding.rootContainer.clearAnimation();
        binding.rootContainer.startAnimation(hideAnim);
    }

    public interface ActionListener {
        void onShow();

        void onConfirm();
    }

    public void setOnPopListener(ActionListener listener) {
        popListener = listener;
    }
}
