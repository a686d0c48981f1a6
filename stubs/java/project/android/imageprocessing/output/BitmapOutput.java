// Stand-in for the vendor GL renderer framework: BitmapOutput, reads its input texture back into a Bitmap and hands it to the callbacks.
package project.android.imageprocessing.output;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import project.android.imageprocessing.c_2;
import project.android.imageprocessing.d.b_2;

public class BitmapOutput extends c_2 implements project.android.imageprocessing.f.b_2 {
    public interface BitmapCallback {
        void bitmapCreated(Bitmap bitmap);
    }

    public abstract static class Callback implements BitmapCallback {
    }

    private BitmapCallback bitmapCallback;
    private Callback callback;
    private int[] frameBuffer;
    private int[] textureOut;

    public void setBitmapCallback(BitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void newTextureReady(int texture, b_2 source, boolean newData) {
        texture_in = texture;
        if (source != null) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (frameBuffer == null) {
            frameBuffer = new int[1];
            textureOut = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glGenTextures(1, textureOut, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureOut[0], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        onDrawFrame();
        int[] pixels = new int[getWidth() * getHeight()];
        GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        for (int k = 0; k < pixels.length; k++) {
            int pix = pixels[k];
            pixels[k] = (pix & 0xff00ff00) | ((pix & 0x00ff0000) >> 16) | ((pix & 0x000000ff) << 16);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmapCallback != null) {
            bitmapCallback.bitmapCreated(bitmap);
        }
        if (callback != null) {
            callback.bitmapCreated(bitmap);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, textureOut, 0);
            frameBuffer = null;
            textureOut = null;
        }
    }
}
