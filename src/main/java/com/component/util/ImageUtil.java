package com.component.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers. */
public class ImageUtil {

    /** The bitmap scaled by the two factors. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap shrunk, keeping its proportions, to fit in maxWidth x maxHeight; never enlarged. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return scaleBitmap(bitmap, scale, scale);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        return scaleBitmap(bitmap, scaleX, scaleY);
    }

    /** The width x height part of the bitmap starting at (x, y), kept inside the bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        int left = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        int top = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        int w = Math.max(1, Math.min(width, bitmap.getWidth() - left));
        int h = Math.max(1, Math.min(height, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, w, h);
    }

    /**
     * A blurred copy: the bitmap is scaled by scale first (a smaller copy blurs faster and
     * wider), then three box-blur passes of the given radius approximate a gaussian blur.
     */
    public static Bitmap blur(Bitmap bitmap, float scale, float radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap copy = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius / 3f));
        int[] pixels = new int[width * height];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    public static Bitmap blurBitmap(Bitmap bitmap, float scale, float radius) {
        return blur(bitmap, scale, radius);
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / size) << 24) | ((red / size) << 16) | ((green / size) << 8) | (blue / size);
                int gone = in[index(line, clamp(i - r, length), width, horizontal)];
                int come = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (come >>> 24) - (gone >>> 24);
                red += ((come >> 16) & 0xff) - ((gone >> 16) & 0xff);
                green += ((come >> 8) & 0xff) - ((gone >> 8) & 0xff);
                blue += (come & 0xff) - (gone & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
