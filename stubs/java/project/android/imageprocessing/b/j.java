// Stand-in for the vendor GL renderer framework: TwoPassFilter, the same shader drawn twice through an intermediate texture, stepping one texel across (texelWidthOffset) in pass 1 and down (texelHeightOffset) in pass 2.
package project.android.imageprocessing.b;

import android.opengl.GLES20;

public class j extends a_2 {
    private int currentPass = 1;
    private int texelWidthHandle;
    private int texelHeightHandle;
    private int[] firstPassFrameBuffer;
    private int[] firstPassTexture;

    public int getCurrentPass() {
        return currentPass;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, "texelWidthOffset");
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, "texelHeightOffset");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(texelWidthHandle, currentPass == 1 && getWidth() > 0 ? 1f / getWidth() : 0f);
        GLES20.glUniform1f(texelHeightHandle, currentPass != 1 && getHeight() > 0 ? 1f / getHeight() : 0f);
    }

    private void initFirstPass() {
        firstPassFrameBuffer = new int[1];
        firstPassTexture = new int[1];
        GLES20.glGenFramebuffers(1, firstPassFrameBuffer, 0);
        GLES20.glGenTextures(1, firstPassTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstPassTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPassFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, firstPassTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Pass 1 draws the input into an intermediate texture; pass 2 draws that texture into this
     * filter's own texture, which goes to the targets.
     */
    @Override
    public void drawFrame() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (frameBuffer == null) {
            initFBO();
        }
        if (firstPassFrameBuffer == null) {
            initFirstPass();
        }
        int input = texture_in;
        currentPass = 1;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPassFrameBuffer[0]);
        drawSub();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        currentPass = 2;
        texture_in = firstPassTexture[0];
        super.drawFrame();
        texture_in = input;
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        if (firstPassFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, firstPassFrameBuffer, 0);
            GLES20.glDeleteTextures(1, firstPassTexture, 0);
            firstPassFrameBuffer = null;
            firstPassTexture = null;
        }
    }
}
