/*
 * Glide bitmap transformation that cuts the middle square out of the source, paints it as an
 * anti-aliased disc through a bitmap shader, then strokes a ring of the border color just inside
 * the disc's edge. transform hands straight to cropCircle, which fills a size×size bitmap taken
 * from the pool when one is returned; the requested output size is not used.
 */
package com.component.network.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import java.security.MessageDigest;

public class CircleBorderTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Built once in the constructor and reused on every draw; STROKE style means only the ring is
     * painted, not a fill.
     */
    private Paint borderPaint;
    private float borderWidth;
    private int borderColor;
    private final String transformationId = getClass().getName();

    public CircleBorderTransformation(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.borderPaint = new Paint();
        this.borderPaint.setColor(borderColor);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeWidth(borderWidth);
        this.borderPaint.setDither(true);
    }

    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        // Shorter side wins: a 300×200 source gives size 200 and crop offsets (50, 0), so the
        // middle 200×200 is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // If the pool hands back nothing, a new bitmap of the same size and config is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // squared is exactly size×size, matching the canvas, so CLAMP never has to extend edge
        // pixels inside the circle.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // A stroke is centered on its path, so shrinking the radius by half the width keeps the
        // whole ring inside the bitmap: size 200, width 8 gives radius 96 and a ring spanning 92
        // to 100.
        canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text is the class name followed by the float and int as strings, e.g. width 4.0
        // and color -1 append "4.0-1".
        messageDigest.update((transformationId + borderWidth + borderColor).getBytes(CHARSET));
    }

    /**
     * Equality, hash and digest depend on the class, borderWidth and borderColor.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransformation
                && Float.compare(((CircleBorderTransformation) o).borderWidth, borderWidth) == 0
                && ((CircleBorderTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return (transformationId.hashCode() * 31 + Float.floatToIntBits(borderWidth)) * 31 + borderColor;
    }

}
