// Stand-in for the vendor GL renderer framework: GLTextureOutputRenderer, renders into a framebuffer texture and hands it to its targets.
package project.android.imageprocessing.d;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.c_2;

public abstract class b_2 extends c_2 {
    protected int[] frameBuffer;
    protected int[] texture_out;
    protected int[] depthRenderBuffer;
    protected List<project.android.imageprocessing.f.b_2> targets = new ArrayList<>();
    protected final Object listLock = new Object();
    protected boolean dirty;

    public static b_2 a() {
        return null;
    }

    public void addTarget(project.android.imageprocessing.f.b_2 target) {
        synchronized (listLock) {
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void removeTarget(project.android.imageprocessing.f.b_2 target) {
        synchronized (listLock) {
            targets.remove(target);
        }
    }

    public void clearTarget() {
        synchronized (listLock) {
            targets.clear();
        }
    }

    public List<project.android.imageprocessing.f.b_2> getTargets() {
        return targets;
    }

    public int getTextOutID() {
        return texture_out == null ? 0 : texture_out[0];
    }

    public void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void handleSizeChange() {
        initFBO();
    }

    protected void initFBO() {
        releaseFrameBuffer();
        frameBuffer = new int[1];
        texture_out = new int[1];
        depthRenderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture_out[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void releaseFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0);
            texture_out = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }

    /**
     * Draws into this renderer's framebuffer texture and hands the texture to every target.
     */
    @Override
    public void drawFrame() {
        if (frameBuffer == null) {
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }
            initFBO();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        super.drawFrame();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        synchronized (listLock) {
            for (project.android.imageprocessing.f.b_2 target : new ArrayList<>(targets)) {
                target.newTextureReady(getTextOutID(), this, true);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseFrameBuffer();
    }
}
