/*
 * Builds reusable view animations: a bounce that pops in, holds and fades out, an endless pulse,
 * and a quick scale up and back. It also has small factories for centred scale, translate and
 * alpha animations. The composite presets combine the factory results in an AnimationSet whose
 * linear interpolator is shared by all children.
 */
package com.component.ui.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationPresets {
    /**
     * Timeline: from 0 to 70 ms the scale goes 1.5 to 0.9 while alpha goes 0.4 to 1; from 70 to
     * 130 ms the scale goes 0.9 to 1.0; from 550 to 640 ms the scale goes 1.0 to 1.5 while alpha
     * goes 1 to 0, so the whole set lasts 640 ms.
     */
    public static Animation createBounceSet() {
        AnimationSet animSet = new AnimationSet(true);
        Animation scaleAnim = createScaleAnimation(1.5f, 0.9f);
        Animation alphaAnim = createAlphaAnimation(0.4f, 1.0f);
        scaleAnim.setDuration(70);
        alphaAnim.setDuration(70);

        Animation scaleAnim2 = createScaleAnimation(0.9f, 1.0f);
        scaleAnim2.setDuration(60);
        scaleAnim2.setStartOffset(70);

        Animation scaleAnim3 = createScaleAnimation(1.0f, 1.5f);
        Animation alphaAnim3 = createAlphaAnimation(1.0f, 0.0f);
        scaleAnim3.setDuration(90);
        alphaAnim3.setDuration(90);
        scaleAnim3.setStartOffset(550);
        alphaAnim3.setStartOffset(550);

        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(alphaAnim);
        animSet.addAnimation(scaleAnim2);
        animSet.addAnimation(scaleAnim3);
        animSet.addAnimation(alphaAnim3);
        animSet.setInterpolator(new LinearInterpolator());
        return animSet;
    }

    /**
     * Scales between 0.8 and 1.1 over 1000 ms each way, reversing at each end and repeating until
     * cancelled; fill before and after hold the end scales.
     */
    public static Animation createPulseAnimation() {
        Animation pulseAnimation = createScaleAnimation(0.8f, 1.1f);
        pulseAnimation.setDuration(1000);
        pulseAnimation.setFillAfter(true);
        pulseAnimation.setFillBefore(true);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        return pulseAnimation;
    }

    /**
     * Grows to 1.25 in the first 100 ms and shrinks back to 1.0 in the next 100 ms, 200 ms in
     * total.
     */
    public static Animation createScaleUpDownSet() {
        AnimationSet animSet = new AnimationSet(true);
        Animation scaleAnim = createScaleAnimation(1.0f, 1.25f);
        scaleAnim.setDuration(100);
        Animation scaleAnim2 = createScaleAnimation(1.25f, 1.0f);
        scaleAnim2.setDuration(100);
        scaleAnim2.setStartOffset(100);
        animSet.addAnimation(scaleAnim);
        animSet.addAnimation(scaleAnim2);
        animSet.setInterpolator(new LinearInterpolator());
        return animSet;
    }

    /**
     * Scales both axes by the same factor about the view's centre, since both pivots are 0.5
     * relative to the view itself.
     */
    public static Animation createScaleAnimation(float from, float to) {
        return new ScaleAnimation(from, to,
                from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * The values are absolute pixel offsets from the view's laid-out position.
     */
    public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(fromX, toX, fromY, toY);
    }

    public static Animation createAlphaAnimation(float fromAlpha, float toAlpha) {
        return new AlphaAnimation(fromAlpha, toAlpha);
    }
}
