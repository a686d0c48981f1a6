package com.talvetra.camerax.gui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A speech bubble: a rounded box in the background colour with an arrow at the bottom middle,
 * pointing at the face below it.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int backGroundColor = Color.WHITE;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(backGroundColor);
    }

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setCustomBackGroundColor(int color) {
        backGroundColor = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float arrow = dp2px(6);
        float radius = dp2px(8);
        rect.set(0, 0, getWidth(), getHeight() - arrow);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        path.moveTo(getWidth() / 2f - arrow, rect.bottom);
        path.lineTo(getWidth() / 2f, getHeight());
        path.lineTo(getWidth() / 2f + arrow, rect.bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
