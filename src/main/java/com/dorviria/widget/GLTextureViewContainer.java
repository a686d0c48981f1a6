/*
 * Each constructor creates one GLTextureView and adds it with FrameLayout's default match-parent
 * params, so the texture fills the container. Its render-thread lifecycle is left to that child's
 * own attach and detach handling.
 */
package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorviria.listener.SurfaceListener;

/**
 * Transparent holder of a textureView, to which it hands the GL callback and surface listener.
 */
public class GLTextureViewContainer extends FrameLayout {

    private GLTextureView textureView;
    private SurfaceListener surfaceListener;

    public GLTextureViewContainer(Context context) {
        super(context);
        initView();
    }

    public GLTextureViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GLTextureViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        textureView = new GLTextureView(getContext());
        addView(textureView);
    }

    /**
     * Only forwards; the callback is kept by the texture view, which reapplies it when its render
     * thread is rebuilt.
     */
    public void setGLRender(GLTextureView.GLRenderCallback renderCallback) {
        if (textureView != null) {
            textureView.setGLRender(renderCallback);
        }
    }

    /**
     * Creation and destruction events come from the texture view's surface, not from this
     * container.
     */
    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
        textureView.setSurfaceListener(surfaceListener);
    }
}
