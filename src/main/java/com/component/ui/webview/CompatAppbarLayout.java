/*
 * RelativeLayout that draws a thin line in toolbar_shadow_color along its bottom edge, on top of
 * its children, unless the showShadow XML attribute turns it off.
 */
package com.component.ui.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.component.ui.R;

/**
 * Toolbar布局
 */
public class CompatAppbarLayout extends RelativeLayout {

    private boolean showShadow = true;
    private Paint shadowPaint;

    public CompatAppbarLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CompatAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when the view is inflated from XML; the code-only
            // constructor keeps showShadow true.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompatAppbarLayout);
            showShadow = a.getBoolean(R.styleable.CompatAppbarLayout_showShadow, showShadow);
            a.recycle();
        }

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(R.color.toolbar_shadow_color));
        // Stroke width stays 0, which Android draws as a one-pixel hairline.
        shadowPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (!shouldSkipShadow()
                && showShadow
                && shadowPaint != null) {
            // y = height - 1 is the last pixel row inside the view's bounds; because it is drawn
            // after the children, the line sits over them.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, shadowPaint);
        }
    }

    private boolean shouldSkipShadow() {
        return false;
    }
}
