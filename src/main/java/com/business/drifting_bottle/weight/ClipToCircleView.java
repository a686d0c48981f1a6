/*
 * A transparent container that clips its drawing, children included, to a circle. The circle's
 * center is kept as fractions of the view's size, and its radius shrinks toward a floor as callers
 * pass smaller percents. A posted task reads the size after layout and sets the center and the
 * largest radius, measured from the center to the farthest corner. updateRadius scales that
 * largest radius and turns clipping off again at 1 or above.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.component.ui.webview.ScreenUtils;

public class ClipToCircleView extends FrameLayout {

    private final String tag = "ClipToCircleView";

    private int viewHeight;

    private int viewWidth;

    private float centerYPercent = 0.5f;

    private float centerXPercent = 0.5f;

    private float currentRadius;

    private float maxRadius;

    private int minRadius = ScreenUtils.dpToPx(150);

    private boolean allowClip;

    private Path clipPath = new Path();

    public ClipToCircleView(@NonNull Context context) {
        this(context, null);
    }

    public ClipToCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipToCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Setting a background, even a fully transparent one, makes the layout call onDraw. That
        // is where the clip is set, before the children are drawn.
        setBackgroundColor(Color.parseColor("#00ffffff"));
        postUpdateCenter(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No clip is applied before the size is known.
        if (allowClip && viewWidth != 0 && viewHeight != 0) {
            clipPath.reset();
            clipPath.addCircle(viewWidth * centerXPercent, viewHeight * centerYPercent, currentRadius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
    }

    /**
     * Example: a largest radius of 1000 px and a percent of 0.3 give 300 px. With minRadius at 450
     * px, the radius stays at 450 and true is returned, which DragToCircleView uses to free
     * horizontal dragging.
     */
    public boolean updateRadius(float percent) {
        boolean r = false;
        setAllowClip(percent < 1);
        currentRadius = maxRadius * percent;
        if (currentRadius < minRadius) {
            currentRadius = minRadius;
            r = true;
        }
        invalidate();
        return r;
    }

    private void setAllowClip(boolean allowClip) {
        this.allowClip = allowClip;
    }

    public float getCenterPercent() {
        return centerYPercent;
    }

    /**
     * Passing 0 for x keeps the current horizontal fraction.
     */
    public void setCircleY(float y) {
        if (viewHeight > 0) {
            updateCenterAndRadius(0, y);
        } else {
            postUpdateCenter(0, y);
        }
    }

    private void postUpdateCenter(float x, float y) {
        post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getWidth();
                viewHeight = getHeight();
                updateCenterAndRadius(x, y);
            }
        });
    }


    /**
     * A coordinate of 0 or less keeps the old fraction. Example: in a 1000 by 2000 view, centerY
     * 500 gives a fraction of 0.25. The farthest corner is then 1500 px away vertically and 500 px
     * horizontally, so the largest radius is about 1581 px.
     */
    private void updateCenterAndRadius(float centerX, float centerY) {
        if (centerX > 0) {
            centerXPercent = centerX / viewWidth;
        }
        if (centerY > 0) {
            centerYPercent = centerY / viewHeight;
        }
        float maxCenterY = Math.max(centerYPercent, 1 - centerYPercent) * viewHeight;
        float maxCenterX = Math.max(centerXPercent, 1 - centerXPercent) * viewWidth;
        maxRadius = (float) Math.sqrt(maxCenterY * maxCenterY + maxCenterX * maxCenterX);
        currentRadius = maxRadius;
    }

    public void setMinRadius(int radius) {
        this.minRadius = radius;
    }
}
