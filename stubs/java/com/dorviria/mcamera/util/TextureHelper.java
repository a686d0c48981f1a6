// Stand-in for the vendor camera SDK (com.dorviria.mcamera): uploads Bitmaps, RGBA frames and luminance masks to GL textures.
package com.dorviria.mcamera.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.core.glcore.cv.MMFrameInfo;

import java.nio.ByteBuffer;

public class TextureHelper {
    private static int newTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    public static int bitmapToTexture(Bitmap bitmap) {
        int texture = newTexture();
        loadDataToTexture(texture, bitmap);
        return texture;
    }

    public static int bitmapToTexture(MMFrameInfo frameInfo) {
        int texture = newTexture();
        loadDataToTexture(texture, frameInfo);
        return texture;
    }

    public static int loadDataToTexture(int texture, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (bitmap != null && !bitmap.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        return texture;
    }

    public static int loadDataToTexture(int texture, MMFrameInfo frameInfo) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (frameInfo != null && frameInfo.dataPtr != null) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, frameInfo.width, frameInfo.height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frameInfo.dataPtr));
        }
        return texture;
    }

    public static int byteToLuminanceTexture(byte[] data, int width, int height) {
        int texture = newTexture();
        byteToLuminanceTextureBytextureId(texture, data, width, height);
        return texture;
    }

    public static void byteToLuminanceTextureBytextureId(int texture, byte[] data, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (data != null) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
        }
    }
}
