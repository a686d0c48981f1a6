/*
 * Stacks three centred wave images in a FrameLayout and pulses the second and third with looping
 * scale animations, leaving the first still. startShake clears any running animations, starts the
 * second wave's pulse through post, and starts the third 100 ms later, so the two pulses stay
 * offset. Detaching from the window clears both animations.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;

public class SignalShakeView extends FrameLayout {

    /**
     * Only the animated waves are kept as fields; the first wave is a local because nothing
     * animates it later.
     */
    private ImageView wave2;
    private ImageView wave3;

    public SignalShakeView(Context context) {
        this(context, null);
    }

    public SignalShakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalShakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context cxt) {
        ImageView wave1;

        // All three children share this one LayoutParams instance, so they get the same
        // wrap-content size and centre gravity and overlap each other.
        LayoutParams layoutParams =
                new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
        // 第一个波
        wave1 = new ImageView(cxt);
        wave1.setImageResource(R.drawable.icon_signal_shake1);
        // 第二个波
        wave2 = new ImageView(cxt);
        wave2.setImageResource(R.drawable.icon_signal_shake2);
        // 第三个波
        wave3 = new ImageView(cxt);
        wave3.setImageResource(R.drawable.icon_signal_shake3);

        addView(wave1, layoutParams);
        addView(wave2, layoutParams);
        addView(wave3, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimations();
    }

    public void startShake() {
        stopAnimations();

        // 显示第2个波，并做放大动作
        post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Each wave gets its own animation instance from getScaleAnimation, so the
                        // two timings run independently.
                        wave2.startAnimation(getScaleAnimation());
                    }
                });

        // 晚一点显示第3个波，并做放大动作
        postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        wave3.startAnimation(getScaleAnimation());
                    }
                },
                100);
    }

    private void stopAnimations() {
        if (wave2 != null) {
            wave2.clearAnimation();
        }
        if (wave3 != null) {
            wave3.clearAnimation();
        }
    }

    /**
     * Builds a pulse from scale 1.0 to 1.1 about the view's centre: it waits 1000 ms, grows over
     * 200 ms, then jumps back to 1.0 on each repeat, without end.
     */
    private Animation getScaleAnimation() {
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(
                        1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setStartOffset(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        return scaleAnimation;
    }
}
