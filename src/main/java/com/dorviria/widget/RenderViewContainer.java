package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Transparent holder that passes visibility and the renderer on to renderView once setRender has
 * created it.
 */
public class RenderViewContainer extends FrameLayout {
    private RenderView renderView;
    private boolean rendererSet = false;

    public RenderViewContainer(Context context) {
        super(context);
        initView();
    }

    public RenderViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RenderViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setGLSurfaceViewVisiable(int visiable) {
        if (renderView != null) {
            renderView.setVisibility(visiable);
        }
    }

    public void setRender(GLSurfaceView.Renderer renderer) {
        // The renderView is created with its renderer, as GLSurfaceView needs one before its
        // surface comes up. GLSurfaceView allows setRenderer only once.
        if (renderView == null) {
            renderView = new RenderView(getContext());
            addView(renderView);
        }
        if (!rendererSet) {
            renderView.setRenderer(renderer);
            rendererSet = true;
        }
    }
}
