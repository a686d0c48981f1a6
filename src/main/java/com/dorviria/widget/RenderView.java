package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * OpenGL ES View
 */

public class RenderView extends GLSurfaceView {

    public RenderView(Context context) {
        super(context);
        initView();
    }

    /**
     * Instantiates a new instance of this class with the specified parameters.
     *
     * @param context
     *            the context to use for accessing resources
     * @param attrs
     *            the set of attributes used to initialize graphical properties
     */
    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * GLES 2 context with an RGBA8888 config, 16-bit depth and no stencil.
     */
    private void initView() {
        setEGLContextClientVersion(2);
        // Puts the GL surface above the whole window. With the translucent format, views beneath
        // show through transparent pixels.
        setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setBackgroundColor(Color.TRANSPARENT);
        // GLSurfaceView requires the context factory and config chooser to be set before
        // setRenderer.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 16, 0));
    }

    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        private static int clientVersionAttrib = 0x3098;//property EGL_CONTEXT_CLIENT_VERSION

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Key-value pairs terminated by EGL_NONE, requesting client version 2.
            int[] glAttribs = { clientVersionAttrib, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, glAttribs);
            // Errors are only logged. The context is returned even when creation fails.
            checkEglError("Create EGL context", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }

        private void checkEglError(String prompt, EGL10 egl) {
            // Reads errors until none remain. eglGetError clears each one as it reports it, so the
            // loop ends at EGL_SUCCESS.
            while (true) {
                int error = egl.eglGetError();
                if (error == EGL10.EGL_SUCCESS) {
                    break;
                }
                Log.e("ContentValues", String.format("%s: EGL error: 0x%x", prompt, error));
            }
        }
    }

    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser
    {

        protected int redSize, blueSize, alphaSize, greenSize;
        protected int depthSize, stencilSize;
        private static int renderableType = 4;//EGL_OPENGL_ES2_BIT

        /**
         * Minimum filter of at least 4 bits per colour and ES2-renderable. Exact sizes are checked
         * in chooseMatchingConfig.
         */
        private static int[] configSpec = new int[] {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, renderableType,
                EGL10.EGL_NONE };

        /**
         * Creates a new configuration chooser.
         *
         * @param r The number of bits to use for the red component.
         * @param g The number of bits to use for the green component.
         * @param b The number of bits to use for the blue component.
         * @param a The number of bits to use for the alpha component.
         * @param d The number of bits to use for the depth component.
         * @param s The number of bits to use for the stencil.
         */
        public ConfigChooser(int r, int g, int b, int a, int d, int s)
        {

            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = d;
            stencilSize = s;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {

            // Get total number of configurations that match our specification
            int[] configCount = new int[1];
            // A null array with size 0 only counts the matching configs.
            egl.eglChooseConfig(display, ConfigChooser.configSpec, null, 0, configCount);

            int configTotal = configCount[0];
            // With no candidate at all, config selection throws.
            if (configTotal <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            // Actually query for valid configurations
            EGLConfig[] validConfigs = new EGLConfig[configTotal];
            egl.eglChooseConfig(display, ConfigChooser.configSpec, validConfigs,
                    configTotal, configCount);

            return chooseMatchingConfig(egl, display, validConfigs);
        }

        /**
         * Returns the first config whose depth and stencil are at least the requested sizes and
         * whose RGBA sizes match exactly. Returns null if none qualifies.
         */
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
        {

            for (EGLConfig config : configs) {

                // A failed query yields 0, so with 16 requested depth bits the config is rejected.
                int d = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE, 0);

                // Ensure that depth and stencil requirements are met
                if ((d >= depthSize) && (s >= stencilSize)) {

                    // Read RGBA Components
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE,0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE,0);

                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }

            return null;
        }

        /**
         * Gets the corresponding numerical value for an EGL attribute key
         *
         * @param egl EGL10.
         * @param display EGLDisplay.
         * @param config EGLConfig.
         * @param attribute Attribute key
         * @param defaultValue default value
         *
         * @return Returns the int value
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display,EGLConfig config, int attribute, int defaultValue) {

            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
                return valueBuffer[0];
            }

            return defaultValue;

        }

        /**
         * Shared scratch buffer, so getConfigAttrib must not run concurrently on one chooser.
         */
        private int[] valueBuffer = new int[1];
    }
}
