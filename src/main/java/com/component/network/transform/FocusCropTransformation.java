/*
 * Crops a bitmap to a targetWidth by targetHeight window centred on a focus rectangle, scaling the
 * image so that the rectangle, times zoom, fits that window. transform first rescales the input to
 * width, fills in width and height from the output size when they are zero, and turns focusRect
 * into pixels through scaleRect. It then works out one scale factor and a clamped crop origin.
 * transform writes width, height and focusRect back into the fields, so later calls and the cache
 * key see the updated values.
 */
package com.component.network.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.component.util.ImageUtil;

import java.security.MessageDigest;
import java.util.Arrays;

public class FocusCropTransformation extends BitmapTransformation {

    private int width;
    private int height;
    private int targetWidth;
    private int targetHeight;
    /**
     * Holds either fractions of the image or pixels, as left, top, right, bottom; scaleRect
     * decides which by the size of the values.
     */
    private float[] focusRect;
    /**
     * Read only by updateDiskCacheKey; transform does not branch on it.
     */
    private int cropMode;
    private float zoom;

    public FocusCropTransformation(int width, int height, int targetWidth, int targetHeight, float[] focusRect, int cropMode, float zoom) {
        this.width = width;
        this.height = height;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.focusRect = focusRect;
        this.cropMode = cropMode;
        this.zoom = zoom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A nonzero width rescales the input by width / outWidth on both axes. For example, width
        // 800 and outWidth 400 give 2. The math below treats the bitmap as width by height pixels.
        if (this.width != 0) {
            float ratio = this.width * 1.0f / outWidth;
            toTransform = ImageUtil.scaleBitmap(toTransform, ratio, ratio);
        }

        float be;

        // Zero width or height means the output size is used, and it is stored in the field, so
        // later calls keep it.
        if (this.width == 0) {
            this.width = outWidth;
        }
        if (height == 0) {
            height = outHeight;
        }

        // The pixel rect is stored back into focusRect. A second call finds values above 1.1 and
        // leaves them as they are.
        float[] rect = focusRect = scaleRect(focusRect);
        float cropWidth = rect[2] - rect[0];
        float cropHeight = rect[3] - rect[1];
        float centerX = (rect[2] + rect[0]) / 2;
        float centerY = (rect[3] + rect[1]) / 2;

        //原图的采样率
        be = Math.min(targetWidth / cropWidth, targetHeight / cropHeight) * zoom;

        // If the scaled image would be narrower or shorter than the target window, be is divided
        // by that shortfall so that both sides cover the window. Worked example: width 400, height
        // 300, rect {100,75,300,225} and target 100×100 at zoom 1 give be = min(0.5, 0.667) = 0.5.
        // minScale = min(2, 1.5) = 1.5, so be stays the same.
        float minScale = Math.min(this.width * be / targetWidth, height * be / targetHeight);
        if (minScale < 1.0f) be /= minScale;

        float x = centerX * be - targetWidth / 2;//取裁剪框中心
        float y = centerY * be - targetHeight / 2;//取裁剪框中心

        // Clamps the origin so the window stays inside the scaled image. In the example, x =
        // 200·0.5 − 50 = 50 and y = 25, both below the limits 100 and 50, so the crop starts at
        // (50,25).
        if (x < 0) {
            x = 0;
        } else if (this.width * be - targetWidth < x) {
            x = this.width * be - targetWidth;
        }
        if (y < 0) {
            y = 0;
        } else if (height * be - targetHeight < y) {
            y = height * be - targetHeight;
        }

        toTransform = ImageUtil.scaleBitmap(toTransform, be, be);
        toTransform = ImageUtil.cropBitmap(toTransform, (int) Math.abs(x), (int) Math.abs(y), targetWidth, targetHeight);

        return toTransform;
    }

    /**
     * Works on a copy of the array. The rect counts as fractions only when all four values are at
     * most 1.1. X values are multiplied by width and y values by height, so {0.25,0.25,0.75,0.75}
     * at 400×300 becomes {100,75,300,225}.
     */
    private float[] scaleRect(float[] srcRect) {
        float[] rect = srcRect.clone();
        if (rect[0] <= 1.1 && rect[1] <= 1.1 && rect[2] <= 1.1 && rect[3] <= 1.1) {
            rect[0] *= width;
            rect[1] *= height;
            rect[2] *= width;
            rect[3] *= height;
        }
        return rect;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is built from the fields as they stand. After the first transform, zero width
        // and height are filled in and focusRect holds pixels, so the key written before and after
        // that call can differ.
        messageDigest.update((getClass().getName() + width + "_" + height + "_" + targetWidth + "_" + targetHeight + "_"
                + Arrays.toString(focusRect) + "_" + cropMode + "_" + zoom).getBytes(CHARSET));
    }
}
