package com.business.drifting_bottle.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The match card's loading image: start() plays FrameAnimator's loading frames on it until it
 * leaves the window.
 */
public class LoadingView extends ImageView {

    private FrameAnimator.FrameAnimation animation;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (animation == null) {
            animation = new FrameAnimator().createAnimator(this);
        }
        animation.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animation != null) {
            animation.stop();
        }
    }
}
