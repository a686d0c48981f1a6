/*
 * Shows an upload-state overlay: a spinning icon while loading, a failure icon, or nothing.
 * setStatus is the only public entry. It dispatches to a private show or hide method and only then
 * stores the new value, so the show methods compare against the previous status and skip work when
 * the same state is set twice.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenmerex.PhotoX.R;

public class UploadAnimatorView extends FrameLayout {

    ImageView iconView;
    /**
     * Last value given to setStatus, 0 before any call; values other than 0, 1 and 2 are stored
     * but change nothing on screen.
     */
    private int status;

    /**
     * Built on the first loading state and reused after that.
     */
    private Animation loadingAnimation = null;

    public UploadAnimatorView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public UploadAnimatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public UploadAnimatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_upload_animator,this);
        iconView=(ImageView) findViewById(R.id.iv_animator);
        // Hidden until setStatus makes it visible.
        setVisibility(GONE);
    }

    private void showLoading() {
        // A repeated setStatus(1) while the spinner is showing leaves the running rotation alone
        // instead of restarting it.
        if (getVisibility() != VISIBLE || status != 1) {
            if (loadingAnimation == null) {
                loadingAnimation = getLoadingAnimation();
            }
            iconView.setImageResource(R.drawable.ic_upload_animator);
            setVisibility(VISIBLE);
            iconView.startAnimation(loadingAnimation);

        }
    }

    private void showFailed() {
        if (getVisibility() != VISIBLE || status != 2) {
            // Stops any spin left from a loading state before the failure icon replaces it.
            iconView.clearAnimation();
            iconView.setImageResource(R.drawable.ic_upload_fail);
            setVisibility(VISIBLE);
        }

    }

    private void hideStatus() {
        setVisibility(GONE);
        iconView.clearAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation once the view leaves the window.
        if (iconView != null) {
            iconView.clearAnimation();
        }
    }

    private RotateAnimation getLoadingAnimation() {
        // One turn around the icon's center every 750 ms, at even speed, repeating until cleared.
        RotateAnimation rotate = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(750);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        return rotate;
    }

    public void setStatus(int status) {
        if (status == 0) {
            hideStatus();
        } else if (status == 1) {
            showLoading();
        } else if (status == 2) {
            showFailed();
        }
        this.status = status;

    }
}
