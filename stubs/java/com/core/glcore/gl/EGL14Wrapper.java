// Stand-in for the vendor GL/CV core (com.core.glcore): an EGL14 context with a window or codec surface.
package com.core.glcore.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class EGL14Wrapper {
    public EGLContext mEGLContext;
    private EGLDisplay display;
    private EGLSurface surface;
    private final boolean alpha;

    public EGL14Wrapper(boolean alpha) {
        this.alpha = alpha;
    }

    private boolean create(EGLContext shared, Object nativeWindow, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, alpha ? 8 : 0, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? 0x3142 : EGL14.EGL_NONE, recordable ? 1 : EGL14.EGL_NONE, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(display, configs[0], shared == null ? EGL14.EGL_NO_CONTEXT : shared, contextAttributes, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], nativeWindow, new int[]{EGL14.EGL_NONE}, 0);
        return mEGLContext != null && surface != null;
    }

    public boolean createScreenEgl(EGLContext shared, Object surfaceTexture) {
        return create(shared, surfaceTexture, false);
    }

    public boolean createMediaCodecEgl(EGLContext shared, Object surface) {
        return create(shared, surface, true);
    }

    public void makeCurrent() {
        if (display != null) {
            EGL14.eglMakeCurrent(display, surface, surface, mEGLContext);
        }
    }

    public void swapBuffer() {
        if (display != null) {
            EGL14.eglSwapBuffers(display, surface);
        }
    }

    public int getWidth() {
        return query(EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return query(EGL14.EGL_HEIGHT);
    }

    private int query(int what) {
        int[] value = new int[1];
        if (display != null) {
            EGL14.eglQuerySurface(display, surface, what, value, 0);
        }
        return value[0];
    }

    public void releaseEgl() {
        if (display != null) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (mEGLContext != null) {
                EGL14.eglDestroyContext(display, mEGLContext);
            }
            EGL14.eglTerminate(display);
        }
        display = null;
        surface = null;
        mEGLContext = null;
    }
}
