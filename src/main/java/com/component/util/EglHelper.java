package com.component.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/** An EGL (GLES 2) context with a window surface, made current on the thread that sets it up. */
public class EglHelper {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /** Sets up EGL on the surface, sharing with sharedContext when it is not null. */
    public void initEgl(Surface windowSurface, EGLContext sharedContext) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
        context = egl.eglCreateContext(display, configs[0], sharedContext == null ? EGL10.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        surface = egl.eglCreateWindowSurface(display, configs[0], windowSurface, null);
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    public void swapBuffers() {
        egl.eglSwapBuffers(display, surface);
    }

    public EGLContext getEglContext() {
        return context;
    }

    /** The w x h pixels at (x, y) of the current framebuffer, upright (GL rows run bottom-up). */
    public Bitmap captureBitmap(int x, int y, int w, int h, GL10 gl) {
        int[] pixels = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(pixels);
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int rgba = pixels[row * w + col];
                // RGBA bytes read as a little-endian int are ABGR: swap red and blue
                argb[(h - row - 1) * w + col] = (rgba & 0xff00ff00) | ((rgba << 16) & 0x00ff0000) | ((rgba >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    public void destroyEgl() {
        if (egl == null) {
            return;
        }
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        egl = null;
    }
}
