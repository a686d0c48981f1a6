/*
 * Shows one drawable twice, stacked vertically and scaled to the screen width, and scrolls the
 * view's content down through one image height in an endless linear loop. The second copy sits
 * directly below the first, so jumping back to offset zero after one image height looks
 * continuous. The scroll starts from a runnable posted during construction, and
 * onDetachedFromWindow cancels it.
 */
package com.zenmerex.PhotoX.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenmerex.PhotoX.R;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class LongScrollImageView extends View {

    Drawable topDrawable, bottomDrawable;

    /**
     * Intrinsic drawable size, used only as the ratio for scaling to the screen width.
     */
    int imageHeight, imageWidth;

    ValueAnimator scrollAnimator;

    public LongScrollImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupDrawables();
    }

    private void setupDrawables() {
        topDrawable = getResources().getDrawable(R.drawable.bg_welcome_large_2);
        imageWidth = topDrawable.getMinimumWidth();
        imageHeight = topDrawable.getMinimumHeight();
        // Scaled height is imageHeight * screenWidth / imageWidth in integer math, multiplying
        // first to keep precision. For example, a 1000x3000 image on a 1080 px screen gives 3240.
        topDrawable.setBounds(0, 0, DisplayUtils.getScreenWidth(), imageHeight * DisplayUtils.getScreenWidth() / imageWidth); //按照屏幕宽放大显示
        bottomDrawable = getResources().getDrawable(R.drawable.bg_welcome_large_2);
        // The second copy starts exactly where the first ends and reaches twice the scaled height.
        bottomDrawable.setBounds(0 , imageHeight * DisplayUtils.getScreenWidth() / imageWidth , DisplayUtils.getScreenWidth(), imageHeight * DisplayUtils.getScreenWidth() / imageWidth * 2); //按照屏幕宽放大显示
        // Posted, so the animation starts after the current message finishes, once both drawables
        // have bounds.
        post(new Runnable() {
            @Override
            public void run() {
                startScroll();
            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) { //明确指定宽高时按默认测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), MeasureSpec.EXACTLY)); //否则，强制宽高为全屏
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        topDrawable.draw(canvas);
        bottomDrawable.draw(canvas);
    }

    public void startScroll() {
        // Animates the scroll offset from 0 to one scaled image height. With RESTART the offset
        // snaps back to 0, where the top copy shows what the bottom copy showed at the end.
        scrollAnimator = ValueAnimator.ofInt(0, imageHeight * DisplayUtils.getScreenWidth() / imageWidth);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 43 seconds per cycle; the linear interpolator keeps the speed constant.
        scrollAnimator.setDuration(43000);
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                // scrollTo shifts the drawing origin, so the drawables keep fixed bounds while the
                // visible content moves up.
                scrollTo(0, value);
            }
        });
        scrollAnimator.start();
    }

    public void stopScroll() {
        if (scrollAnimator != null) {
            // Cancels only a running animator, so calling this before startScroll or twice does
            // nothing.
            if (scrollAnimator.isRunning() && scrollAnimator.isStarted()) {
                scrollAnimator.cancel();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator so it no longer scrolls a view that has left the window.
        stopScroll();
    }
}
