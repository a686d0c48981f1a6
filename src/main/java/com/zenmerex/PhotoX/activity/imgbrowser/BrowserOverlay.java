/*
 * Base for views laid over the image browser. The constructor stores the host and its activity and
 * builds default layout params. It inflates a layout only when getLayoutRes is non-zero, then lets
 * the subclass adjust the params through initParams. attach later adds the view, if one exists, to
 * a container.
 */
package com.zenmerex.PhotoX.activity.imgbrowser;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmerex.PhotoX.callbacks.FaceView;

public abstract class BrowserOverlay {

    FrameLayout container;
    FaceView host;
    FrameLayout.LayoutParams params;
    View view;
    Activity activity;

    public BrowserOverlay(FaceView host) {
        this.host = host;
        this.activity = host.getHostActivity();

        params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        if (getLayoutRes() != 0)
            view = LayoutInflater.from(activity).inflate(getLayoutRes(), null);
        // initParams runs inside this constructor, before any subclass constructor body, so it
        // must not read subclass fields.
        initParams();
    }

    void attach(FrameLayout container) {
        this.container = container;
        if (view!=null)
            container.addView(view, params);
    }

    public void onShow() {
    }

    abstract void initParams();

    abstract int getLayoutRes();
}
