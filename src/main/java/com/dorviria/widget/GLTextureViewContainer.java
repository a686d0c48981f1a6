package com.dorviria.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorviria.listener.SurfaceListener;

/**
 * Transparent holder. The GL callback is handed on only when textureView is set.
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
    }

    public void setGLRender(GLTextureView.GLRenderCallback renderCallback) {
        // With no textureView, the callback is dropped without notice.
        if (textureView != null) {
            textureView.setGLRender(renderCallback);
        }
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
