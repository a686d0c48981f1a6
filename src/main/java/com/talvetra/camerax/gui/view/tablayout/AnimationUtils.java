/*
 * Holds one shared fast-out-slow-in interpolator and an integer linear interpolation helper.
 */
package com.talvetra.camerax.gui.view.tablayout;

import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

public class AnimationUtils {
    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Rounds the scaled difference, so lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13.
     */
    public static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }

}
