// Stand-in for the vendor GL renderer framework: a framebuffer with one texture; a(w, h) makes them at that size, c() framebuffer ids, d() texture ids, e() release.
package project.android.imageprocessing;

import android.opengl.GLES20;

public class b_2 {
    private int width;
    private int height;
    private int[] frameBuffer;
    private int[] texture;

    public b_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(int width, int height) {
        e();
        this.width = width;
        this.height = height;
        frameBuffer = new int[1];
        texture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
    }

    public int[] c() {
        return frameBuffer;
    }

    public int[] d() {
        return texture;
    }

    public void e() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            frameBuffer = null;
            texture = null;
        }
    }
}
