package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Transparent holder that passes visibility and the renderer on to renderView when it is set.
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
        // GLSurfaceView allows setRenderer only once. With no renderView the call is ignored, and
        // the flag stays false so a later call can still apply.
        if (renderView != null && !rendererSet) {
            renderView.setRenderer(renderer);
            rendererSet = true;
        }
    }
}
