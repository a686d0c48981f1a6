// Stand-in for the vendor GL/CV core (com.core.glcore): decodes an image file into an RGBA MMFrameInfo.
package com.core.glcore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.core.glcore.cv.MMFrameInfo;

import java.nio.ByteBuffer;

public class ImageUtils {
    public static boolean decodeMMCVImage(MMFrameInfo frameInfo, String path) {
        if (frameInfo == null || path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        frameInfo.dataPtr = buffer.array();
        frameInfo.width = bitmap.getWidth();
        frameInfo.height = bitmap.getHeight();
        bitmap.recycle();
        return true;
    }
}
