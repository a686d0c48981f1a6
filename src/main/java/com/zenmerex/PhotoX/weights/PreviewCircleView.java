/*
 * Draws a translucent dark mask over the view with a transparent circle centered on the screen,
 * and animates the circle's radius between a size that covers the whole screen and a smaller
 * target. The radius starts at maxRadius, so at first the whole screen lies inside the circle.
 * shrinkCircle and expandCircle run 300 ms animations that redraw on every frame, and a new
 * animation is ignored while one is running.
 */
package com.zenmerex.PhotoX.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.component.util.AppUtils;
import com.zenmerex.PhotoX.util.DisplayUtils;

public class PreviewCircleView extends View {

    private Paint clearPaint = new Paint(); //圆遮罩擦除画笔
    private Paint maskPaint = new Paint(); //遮罩画笔

    private Path circlePath = new Path();
    double currentRadius; //当前圆半径
    /**
     * Distance from the screen center to a corner; half-sizes of 540 and 960 give about 1101.4.
     */
    double maxRadius = Math.sqrt(Math.pow(AppUtils.getScreenWidth() / 2, 2) + Math.pow(DisplayUtils.getScreenHeight() / 2, 2));
    /**
     * Four tenths of the screen width; a 1080 px width gives 540 - 108 = 432.
     */
    int targetRadius = DisplayUtils.getScreenWidth() / 2 - DisplayUtils.getScreenWidth() / 10; //目标圆半径

    ValueAnimator radiusAnimator;

    /**
     * SRC_IN keeps the transparent source only where mask pixels already exist, so the circle
     * replaces the mask with transparency.
     */
    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public PreviewCircleView(Context context) {
        this(context, null);
        currentRadius = maxRadius; //初始大圆半径为最大半径
        clearPaint.setColor(Color.TRANSPARENT); //圆颜色透明
        maskPaint.setColor(Color.parseColor("#7f000000")); //遮罩灰黑色
        // Renders into a software layer so the transfer mode combines with this view's own mask
        // pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        currentRadius = maxRadius;
        clearPaint.setColor(Color.TRANSPARENT); //圆颜色透明
        maskPaint.setColor(Color.parseColor("#7f000000")); //遮罩灰黑色
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
        protected void onDraw(Canvas canvas) {
        // Clears the previous frame before the mask is redrawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        clearPaint.setXfermode(xfermode);
        canvas.drawCircle(DisplayUtils.getScreenWidth() / 2, DisplayUtils.getScreenHeight() / 2, (float)currentRadius, clearPaint);
    }

    public void shrinkCircle() {
        // Compares whole numbers because the animator reports int radii; for example, at 432 the
        // method returns without animating.
        if ((int)currentRadius == targetRadius) {
            return;
        }
        // The animation always starts from maxRadius, not from the current radius.
        animateRadius((float)maxRadius, targetRadius, new RadiusListener() {
            @Override
            public void onRadiusChanged(int radius) {
                currentRadius = radius;
                invalidate();
            }
        });
    }

    public void expandCircle() {
        // Both sides are truncated, because currentRadius holds the animator's int values while
        // maxRadius has a fraction.
        if ((int)currentRadius == (int) maxRadius) {
            return;
        }
        animateRadius(targetRadius, (float)maxRadius, new RadiusListener() {
            @Override
            public void onRadiusChanged(int radius) {
                currentRadius = radius;
                invalidate();//重绘，触发onDraw()
            }
        });
    }

    private void animateRadius(float from, float to, RadiusListener listener) {
        // A call made during a running animation is dropped, not queued, so expandCircle during a
        // shrink has no effect.
        if (radiusAnimator != null && radiusAnimator.isRunning()) {
            return;
        }
        radiusAnimator = ValueAnimator.ofFloat(from, to);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float)animation.getAnimatedValue();
                // The float value is truncated before the callback, so the last frame leaves the
                // radius at the integer part of the end value.
                listener.onRadiusChanged(value.intValue());
            }
        });
        // The radius changes slowly at first and fastest at the end.
        radiusAnimator.setInterpolator(new AccelerateInterpolator());
        radiusAnimator.setDuration(300);
        radiusAnimator.start();
    }

    interface RadiusListener {
        void onRadiusChanged(int radius);
    }


}
