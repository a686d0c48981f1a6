package com.component.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/** An EGL (GLES 2) context drawing into a window surface, for one render thread. */
public class EglHelper {

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private EGL10 egl;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;

    /** Creates the context (sharing with shared when given) and makes it current on the surface. */
    public void initEgl(Surface window, EGLContext shared) {
        egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        int[] attributes = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
        context = egl.eglCreateContext(display, configs[0], shared != null ? shared : EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
        surface = egl.eglCreateWindowSurface(display, configs[0], window, null);
        egl.eglMakeCurrent(display, surface, surface, context);
    }

    /** The pixels of the given area of the current frame; config null means ARGB_8888. */
    public Bitmap captureBitmap(int x, int y, int width, int height, Bitmap.Config config) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    public boolean swapBuffers() {
        return egl.eglSwapBuffers(display, surface);
    }

    public EGLContext getEglContext() {
        return context;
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
