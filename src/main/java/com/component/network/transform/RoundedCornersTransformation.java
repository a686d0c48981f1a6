/*
 * Cuts the largest centred region of the source that has the output's aspect ratio and draws it
 * into a new bitmap with rounded corners. The radius is given in output pixels and is rescaled to
 * the region's size. Corners can be made square through setSquareCorners. The target bitmap comes
 * from Glide's bitmap pool, fetched in the constructor, and the result is handed back wrapped with
 * that pool.
 */
package com.component.network.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private float radius;
    private boolean noTopLeft = true;
    private boolean noTopRight = true;
    private boolean noBottomLeft = true;
    private boolean noBottomRight = true;

    /**
     * A corner whose flag is false gets painted over with a square patch in transform. Only
     * corners flagged true stay rounded; until this is called all four are.
     */
    public void setSquareCorners(boolean noTopLeft, boolean noTopRight, boolean noBottomLeft, boolean noBottomRight) {
        this.noTopLeft = noTopLeft;
        this.noTopRight = noTopRight;
        this.noBottomLeft = noBottomLeft;
        this.noBottomRight = noBottomRight;
    }

    /**
     * 圆角
     */
    public RoundedCornersTransformation(Context context, float radius) {
        // The pool is taken once here from the Glide instance for this context, and transform
        // reuses it for every call.
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * The class name, which serves as the base of both hashCode and the disk cache key.
     */
    public String getId() {
        return getClass().getName();
    }

    @Override
    public int hashCode() {
        // Only the class name and radius go into the hash; the corner flags do not.
        return Util.hashCode(getId().hashCode(), Util.hashCode(radius));
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int targetWidth = 0;
        int targetHeight = 0;
        // For wide outputs the source's full width is kept and the height follows the ratio. If
        // that height exceeds the source, the height is kept instead. For example, output 200×100
        // with a 300×100 source first gives 300×150, which is too tall, so it becomes 200×100.
        // Tall outputs mirror this.
        if (outWidth > outHeight) {
            float th = 1.0f * outHeight / outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int) (source.getWidth() * th);
            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int) (source.getHeight() * (1.0f * outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            float tw = 1.0f * outWidth / outHeight;
            targetHeight = source.getHeight();
            targetWidth = (int) (source.getHeight() * tw);
            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int) (source.getWidth() * (1.0f * outHeight / outWidth));
            }
        } else {
            // A square output takes the shorter source side for both sides.
            targetWidth = targetHeight = Math.min(source.getWidth(), source.getHeight());
        }

        // Converts the radius from output pixels to target-bitmap pixels. For example, radius 10,
        // outHeight 200 and targetHeight 500 give 25. The field itself keeps the output radius.
        float radius = this.radius * targetHeight / outHeight;

        // A pooled bitmap of the exact size is reused when available; otherwise a new one is
        // allocated.
        Bitmap result = bitmapPool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Crop from the center of the source bitmap
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;

        // Shifting the shader by the half-differences places the centre of the source under the
        // canvas. With the 300×100 source and a 200×100 target, dx is 50.
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rect = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
        // The rounded rectangle is drawn first. Each square patch then refills a radius-sized
        // corner with the same shader, so that corner ends up sharp.
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (!noTopLeft)
            canvas.drawRect(0, 0, radius, radius, paint);
        if (!noTopRight)
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        if (!noBottomLeft)
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        if (!noBottomRight)
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        // The result is tied to the same pool, so Glide can return it there when released.
        return BitmapResource.obtain(result, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Unlike hashCode, the disk key includes the four corner flags.
        messageDigest.update((getId() + radius + noTopLeft + noTopRight + noBottomLeft + noBottomRight).getBytes(CHARSET));
    }
}
