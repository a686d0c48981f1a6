/*
 * A TextureView that hands every SurfaceTexture event to its own GLRenderThread first and then to
 * an optional SurfaceListener, which hears only creation and destruction. It registers itself as
 * its own surface listener. Detaching releases the thread and sets a flag. The next attach starts
 * a new thread and reapplies the stored render callback, so a callback given through setGLRender
 * carries over to the new thread.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dorviria.listener.SurfaceListener;
import com.dorviria.render.GLRenderer;
import com.dorviria.render.impl.GLRenderThread;

public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private GLRenderer renderer;
    private SurfaceListener surfaceListener;
    private GLRenderCallback renderCallback;
    /**
     * True from a detach until the next attach rebuilds the renderer.
     */
    private boolean rendererReleased;

    public GLTextureView(Context context) {
        super(context);
        initRenderer();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRenderer();
    }

    private void initRenderer() {
        // The thread starts in each constructor, and again on reattach after a release, before any
        // surface exists. Surface events reach
        // it later through this listener.
        renderer = new GLRenderThread(this);
        renderer.start();
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        renderer.onSurfaceAvailable(surfaceTexture, width, height);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        renderer.onSurfaceSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returned to TextureView as is: true lets the framework release the SurfaceTexture, false
        // leaves the release to the renderer.
        boolean result = renderer.onSurfaceDestroyed(surfaceTexture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed();
        }
        return result;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        renderer.onSurfaceUpdated(surface);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach keeps the thread from the constructor; a new one is made only after a
        // detach has released it.
        if (rendererReleased) {
            rendererReleased = false;
            initRenderer();
            if (renderCallback != null) {
                renderer.setRenderCallback(renderCallback);
            }
        }
    }

    /**
     * Stored as well as applied, so it can be given to the new thread made on reattach.
     */
    public void setGLRender(GLRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
        renderer.setRenderCallback(renderCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        renderer.release();
        rendererReleased = true;
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    /**
     * The set of surface and per-frame hooks that setGLRender passes on to the render thread.
     */
    public static interface GLRenderCallback {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroyed();

        void onDrawFrame();
    }
}
