package com.zenmerex.PhotoX.weights;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

public class ChartPhaseAnimator {
    protected float phaseX = 1f;

    protected float phaseY = 1f;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    public ChartPhaseAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.updateListener = listener;
    }


    /**
     * Animates the y-axis phase with the specified animation time.
     *
     * @param durationMillis the duration of the animation in milliseconds
     */
    public void startAnimation(int durationMillis) {

        // The animated property is found by the name "phaseY", so renaming it breaks the
        // animation. Every call builds a new animator that decelerates from 0 to 1 and reports
        // each frame to updateListener.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorY.setInterpolator(new DecelerateInterpolator());
        animatorY.setDuration(durationMillis);

        animatorY.addUpdateListener(updateListener);
        animatorY.start();
    }


    /**
     * Gets the X axis phase of the animation.
     *
     * @return float value of phase
     */
    public float getPhaseX() {
        return phaseX;
    }

    /**
     * Sets the Y axis phase of the animation.
     *
     * @param phase float value between 0 - 1
     */
    public void setPhaseY(float phase) {
        phaseY = phase;
    }

}
