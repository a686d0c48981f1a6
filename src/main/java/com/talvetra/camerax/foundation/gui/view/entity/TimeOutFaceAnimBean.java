/*
 * Pairs a bubble view with the animator of a face frame; it has no behaviour of its own.
 */
package com.talvetra.camerax.foundation.gui.view.entity;

import android.animation.ObjectAnimator;
import android.view.View;

public class TimeOutFaceAnimBean {
   public View bubbleView;
   public ObjectAnimator faceFrameAnimator;
}
