/*
 * Draws a filled, anti-aliased circle in one colour, sends setBackgroundColor to that colour, and
 * drops the other ways of setting a background.
 */
package com.zenmerex.PhotoX.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RoundColorView extends View {
    private Paint paint;
    private Path path;
    /**
     * Opaque grey fill used until setColor or setBackgroundColor is called.
     */
    private int color = 0xFF888888;

    public RoundColorView(Context context) {
        this(context, null);
    }

    public RoundColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        path = new Path();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setAntiAlias(true);

        // The radius is half the width, so a view taller than it is wide shows the full circle,
        // while a wider view has the circle cut off at top and bottom.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * ScanLayout colours its dots through this call, so it changes the circle fill and redraws
     * instead of setting a view background.
     */
    @Override
    public void setBackgroundColor(int color) {
        setColor(color);
    }

    /**
     * Drawables passed here or to the two methods below are discarded, so the view paints only its
     * circle.
     */
    @Override
    public void setBackground(Drawable background) {


    }

    @Override
    public void setBackgroundResource(int resid) {


    }

    @Override
    public void setBackgroundDrawable(Drawable background) {


    }
}
