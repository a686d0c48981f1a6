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

    @Override
    protected void handleSizeChange() {
        super.handleSizeChange();
        firstPassFrameBuffer = new int[1];
        firstPassTexture = new int[1];
        GLES20.glGenFramebuffers(1, firstPassFrameBuffer, 0);
        GLES20.glGenTextures(1, firstPassTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstPassTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPassFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, firstPassTexture[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDrawFrame() {
        int input = texture_in;
        currentPass = 1;
        if (firstPassFrameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, firstPassFrameBuffer[0]);
        }
        super.onDrawFrame();
        currentPass = 2;
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        }
        texture_in = firstPassTexture == null ? input : firstPassTexture[0];
        super.onDrawFrame();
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
