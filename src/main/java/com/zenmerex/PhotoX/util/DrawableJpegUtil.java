/*
 * Converts a bitmap-backed Drawable into JPEG bytes sized for a small preview, returning null for
 * other Drawable types, recycled bitmaps or a failed scale.
 */
package com.zenmerex.PhotoX.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.component.ui.webview.ScreenUtils;
import com.component.util.ImageUtil;

public class DrawableJpegUtil {

  public static byte[] toJpegBytes(Drawable d) {
    if (d instanceof BitmapDrawable) {
      BitmapDrawable bd = (BitmapDrawable) d;
      if (bd.getBitmap().isRecycled()) {
        return null;
      }
      int maxWidth = ScreenUtils.getScreenWidth() / 4;
      // Integer arithmetic: a 1080-pixel-wide screen gives maxWidth 270 and maxHeight 270 * 4 / 5
      // = 216.
      int maxHeight = ScreenUtils.getScreenWidth() / 4 * 4 / 5;
      Bitmap bitmap = ImageUtil.scaleBitmap(bd.getBitmap(), maxWidth, maxHeight);
      if (bitmap == null) {
        return null;
      }
      // Passes 102400 (100 * 1024) as the size argument to compressBitmap before the final JPEG
      // encoding.
      bitmap = ImageUtil.compressBitmap(bitmap, 100 * 1024L, true);
      return ImageUtil.toByteArray(bitmap, Bitmap.CompressFormat.JPEG);
    }

    return null;
  }
}
