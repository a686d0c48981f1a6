/*
 * A round image framed by a bubble overlay that, while allowed, plays a shrink followed by a pulse
 * each time it becomes visible. The circle image sits underneath with a small inset, and the
 * bubble image is drawn over it. Becoming visible restarts the shrink, and its end listener chains
 * the pulse; any other visibility clears the running animation. allowAnimation gates both the
 * start and the chained pulse.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.component.ui.util.AnimationPresets;
import com.component.ui.weights.CircleImageView;
import com.component.ui.webview.ScreenUtils;

/***
 * 气泡view
 */
public class BubbleElasticityAlwaysView extends FrameLayout {
    private CircleImageView circleImage;
    private Animation scaleAnimation;
    private Animation reverseAnimation;
    private ImageView bubbleImage;
    /**
     * False by default, so nothing animates until setAllowAnimation(true) is called.
     */
    private boolean allowAnimation;

    public BubbleElasticityAlwaysView(Context context) {
        this(context, null);
    }

    public BubbleElasticityAlwaysView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleElasticityAlwaysView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        //圆形图片
        circleImage = new CircleImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The circle image is inset 1.5dp on every side, while the bubble fills the whole view.
        layoutParams.setMargins(ScreenUtils.dpToPx(1.5f), ScreenUtils.dpToPx(1.5f),
                ScreenUtils.dpToPx(1.5f), ScreenUtils.dpToPx(1.5f));
        addView(circleImage, layoutParams);

        //气泡
        LayoutParams ll2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        bubbleImage = new ImageView(context);
        bubbleImage.setImageResource(R.drawable.icon_feed_bubble);
        // Added second, so the bubble is drawn above the circle image.
        addView(bubbleImage, ll2);

        //反弹动画
        reverseAnimation = AnimationPresets.createPulseAnimation();
        //缩小动画
        scaleAnimation = AnimationPresets.createScaleAnimation(1, 0.8f);
        // Shrinks from full size to 0.8 over 666 ms at a steady rate. fillAfter keeps the shrunken
        // scale after it ends, until the pulse replaces it.
        scaleAnimation.setDuration(666);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is checked again at the end, so turning animation off mid-shrink stops
                // the pulse from following.
                if (allowAnimation) {
                    startAnimation(reverseAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void playBubbleAnimation() {
        if (allowAnimation) {
            // Clearing first restarts the shrink from full size instead of continuing one already
            // running.
            stopBubbleAnimation();
            startAnimation(scaleAnimation);
        }
    }

    private void stopBubbleAnimation() {
        clearAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE starts playback; INVISIBLE and GONE both clear the animation.
        if (visibility == VISIBLE) {
            playBubbleAnimation();
        } else {
            stopBubbleAnimation();
        }
    }

    public ImageView getImageView() {
        return circleImage;
    }

    public void setImageDrawable(Drawable drawable) {
        circleImage.setImageDrawable(drawable);
    }

    public void setBubbleImageDrawable(Drawable drawable) {
        bubbleImage.setImageDrawable(drawable);
    }

    /**
     * This only sets the flag; playback starts at the next change to visible, not at this call.
     */
    public void setAllowAnimation(boolean allowAnimation) {
        this.allowAnimation = allowAnimation;
    }
}
