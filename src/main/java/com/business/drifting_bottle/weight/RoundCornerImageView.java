/*
 * Draws an ImageView's content clipped to a rounded rectangle that fills the view. onLayout keeps
 * rect equal to the view bounds. onDraw fills a rounded mask in zoneColor on an offscreen layer,
 * then draws the image on a second layer with SRC_IN, so only pixels inside the mask survive.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * RoundedCornerImageView
 *
 */

public class RoundCornerImageView extends ImageView {

    /**
     * Holds the view bounds in local coordinates and is reset on every layout. It stays empty
     * until the first layout.
     */
    private final RectF rect = new RectF();
    /**
     * Taken as dp: initPaints multiplies it by density once, so 10 becomes 30 px on a density-3
     * screen. setCorner stores its value as pixels without scaling.
     */
    private float cornerRadius = 10f;
    private final Paint contentPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private int zoneColor = 0xFFFFFFFF;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setCorner(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setZoneCorlor(@ColorInt int zoneColor) {
        this.zoneColor = zoneColor;
        zonePaint.setColor(this.zoneColor);
    }

    private void initPaints() {
        contentPaint.setAntiAlias(true);
        // SRC_IN keeps image pixels only where the destination, the rounded mask, is already
        // opaque.
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(zoneColor);

        final float density = getResources().getDisplayMetrics().density;

        cornerRadius = cornerRadius * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The two saveLayer calls are matched by the two restore calls below. The inner layer is
        // merged onto the mask with SRC_IN, then the outer layer onto the canvas.
        canvas.saveLayer(rect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, zonePaint);
        canvas.saveLayer(rect, contentPaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        rect.set(0, 0, width, height);
    }
}
