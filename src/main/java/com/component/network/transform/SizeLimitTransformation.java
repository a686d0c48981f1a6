/*
 * Caps a bitmap in two steps. First it shrinks it by a single ratio to fit within maxWidth by
 * maxHeight. Then it shrinks it again if its memory size is over 12,000,000 bytes. Each step
 * scales both axes equally, so the aspect ratio is kept. Bitmaps already under both limits are
 * returned unchanged.
 */
package com.component.network.transform;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.component.util.ImageUtil;

import java.security.MessageDigest;

public class SizeLimitTransformation extends BitmapTransformation {

    /**
     * Upper bounds in pixels. The smaller of the two per-axis ratios wins, so both bounds hold
     * after the first scale.
     */
    int maxWidth;
    int maxHeight;

    public SizeLimitTransformation(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The cap compares the bitmap width and height against maxWidth and maxHeight, and scales
        // both axes by the same ratio to keep the aspect. For example, maxWidth 1080 and a bitmap
        // width of 2160 give 0.5.
        if (toTransform.getWidth() > maxWidth || toTransform.getHeight() > maxHeight) {
            float ratio = Math.min(maxWidth * 1.0f / toTransform.getWidth(),
                    maxHeight * 1.0f / toTransform.getHeight());
            toTransform = ImageUtil.scaleBitmap(toTransform, ratio, ratio);
        }
        // The second cap compares byte counts, not pixels. A 4000×3000 ARGB_8888 bitmap has
        // 48,000,000 bytes, which gives a scale of sqrt(12e6 / 48e6) = 0.5 and a result of
        // 2000×1500, or 12,000,000 bytes.
        if (isOversized(toTransform, 12_000_000)) {
            float scale = (float) Math.sqrt(12_000_000 / (double) getByteCount(toTransform));
            return ImageUtil.scaleBitmap(toTransform, scale, scale);
        }
        return toTransform;
    }

    private boolean isOversized(Bitmap bitmap, double maxPixels) {
        return getByteCount(bitmap) > maxPixels;
    }

    /**
     * On API 19 and later this is the allocation size, which can be larger than the pixels need.
     * Earlier versions use row bytes times height.
     */
    private int getByteCount(Bitmap bitmap) {
        int bytes = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            bytes = bitmap.getAllocationByteCount();
        } else {
            bytes = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return bytes;
    }

    /**
     * Writes nothing to the digest, so maxWidth and maxHeight do not affect the cache key.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
