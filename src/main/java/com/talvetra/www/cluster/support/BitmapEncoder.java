package com.talvetra.www.cluster.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Turns bitmaps and views into the pixel forms the scan and the share card need.
 */
public class BitmapEncoder {

    /**
     * RGBA bytes, four a pixel, row by row: the frame layout FaceScanHelper.toFrame declares.
     */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            bytes[i * 4] = (byte) (pixels[i] >> 16);
            bytes[i * 4 + 1] = (byte) (pixels[i] >> 8);
            bytes[i * 4 + 2] = (byte) pixels[i];
            bytes[i * 4 + 3] = (byte) (pixels[i] >>> 24);
        }
        return bytes;
    }

    public static Bitmap fromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
