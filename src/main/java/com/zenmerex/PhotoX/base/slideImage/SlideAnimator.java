/*
 * Runs the open and close transitions between a thumbnail's screen rectangle and a full-size image
 * inside a SlideImageLayout. Each direction first computes an AnimationParams with start and end
 * values for scale, translation, background color and clip rectangle. It then plays three 300 ms
 * decelerating animators together: one moves and scales the image view, one fades the layout's
 * background through BACKGROUND_COLOR, and one grows or shrinks the layout's clip. Entering puts
 * the views into the start state first, while exiting starts from their current state. The
 * listener hears the start and end of each run.
 */
package com.zenmerex.PhotoX.base.slideImage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.talvetra.mmutil.log.FileLogger;

public class SlideAnimator {
    /**
     * Start and end values for one transition; in both directions clipRect is where the clip
     * starts and fullRect where it ends.
     */
    private static class AnimationParams {
        private float scale;
        private float endScale;
        private float translateX;
        private float endTranslateX;
        private float translateY;
        private float endTranslateY;
        private int bgColor;
        private int endBgColor;
        private Rect clipRect;
        private Rect fullRect;
    }

    private AnimationListener listener;

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to false, so with a listener set nothing animates until setEnabled(true) is called.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public interface AnimationListener {
        void onStart(Animator animator);

        void onEnd(Animator animator);

        void onEnterEnd();

        void onExitEnd();
    }


    /**
     * Lets ObjectAnimator read and write a view's background color as an int property.
     */
    private static final Property<View, Integer> BACKGROUND_COLOR = new Property<View, Integer>(Integer.class, "background_color") {
        @Override
        public Integer get(View object) {
            return readColor(object);
        }

        @Override
        public void set(View object, Integer value) {
            writeColor(object, value);
        }


        // A background that is not a ColorDrawable reads as 0, which is fully transparent.
        public Integer readColor(View object) {
            Drawable background = object.getBackground();
            if (background instanceof ColorDrawable) {
                return ((ColorDrawable) background).getColor();
            }
            return 0;
        }


        public void writeColor(View object, Integer value) {
            object.setBackgroundColor(value);
        }
    };

    /**
     * With a listener set, disabled or missing inputs report onEnterEnd at once and skip the
     * animation. The end of a normal run also reports onEnterEnd.
     */
    public void animateIn(SlideImageLayout contentView, View targetImageView, Rect rect) {
        // The enabled and null checks sit inside the listener check, so with no listener the run
        // goes ahead whatever enabled is.
        if (listener != null) {
            if ((!enabled) || contentView == null || targetImageView == null || rect == null) {
                listener.onEnterEnd();
                return;
            }
        }
        AnimationParams params = computeEnterParams(contentView, targetImageView, rect);
        // Putting the image at the item's position and the clip at the item's bounds before
        // starting keeps the first frame from showing the full-size image.
        applyParams(contentView, targetImageView, params);
        TimeInterpolator interpolator = new DecelerateInterpolator();
        ValueAnimator transformAnim = createTransformAnimator(targetImageView, params, interpolator);
        ValueAnimator bgColorAnim = createColorAnimator(contentView, params, interpolator);
        ValueAnimator clipAnim = createClipAnimator(contentView, params, interpolator);

        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators share one duration and interpolator, so they start and finish
        // together.
        animatorSet.play(transformAnim).with(bgColorAnim).with(clipAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnterEnd();
                }
            }
        });
        animatorSet.start();

    }

    private AnimationParams computeEnterParams(SlideImageLayout contentView, View targetImageView, Rect rect) {
        AnimationParams params = new AnimationParams();
        int imageWidth = targetImageView.getWidth();
        int imageHeight = targetImageView.getHeight();
        int itemWidth = rect.width();
        int itemHeight = rect.height();

        // A zero dimension keeps that factor at 1 instead of dividing by zero.
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        if (imageWidth > 0)
            widthScale = itemWidth / (imageWidth + 0.0f);
        if (imageHeight > 0)
            heightScale = itemHeight / (imageHeight + 0.0f);
        // The larger factor makes the scaled image cover the item; for example, an item of 200x300
        // over an image of 1080x1920 gives 0.185 and 0.156, so the scale is 0.185.
        params.scale = Math.max(widthScale, heightScale);
        params.endScale = 1.0f;

        int[] loc = new int[2];
        targetImageView.getLocationOnScreen(loc);
        params.translateX = rect.left - loc[0];
        // Scaling pivots on the view's center by default, so the scaled left edge sits (1 - scale)
        // * width / 2 to the right of the unscaled one. Subtracting that puts the edge on
        // rect.left; for width 1080 and scale 0.185 it is about 440 px.
        params.translateX -= (1 - params.scale) * imageWidth / 2.0f;
        params.endTranslateX = 0.0f;

        params.translateY = rect.top - loc[1];
        // The second term centers the scaled image vertically on the item and splits any overflow
        // above and below it: 1920 * 0.185 = 355 against an item height of 300 shifts the image up
        // about 28 px.
        params.translateY -= (1 - params.scale) * imageHeight / 2.0f + (imageHeight * params.scale - itemHeight) / 2.0f;
        params.endTranslateY = 0.0f;

        // Same RGB, with alpha going from 0x00 to 0xff, so the dark background fades in.
        params.bgColor = 0x00171b19;
        params.endBgColor = 0xff171b19;

        contentView.getLocationOnScreen(loc);
        params.clipRect = new Rect();
        // The clip starts at the item's rectangle, converted from screen coordinates to
        // contentView coordinates, and ends at the whole view.
        params.clipRect.left = rect.left - loc[0];
        params.clipRect.top = rect.top - loc[1];
        params.clipRect.right = rect.right - loc[0];
        params.clipRect.bottom = rect.bottom - loc[1];

        params.fullRect = new Rect();
        params.fullRect.left = 0;
        params.fullRect.top = 0;
        params.fullRect.right = contentView.getWidth();
        params.fullRect.bottom = contentView.getHeight();

        return params;
    }

    /**
     * Like animateIn, but the skip path and the end of a normal run report onExitEnd, and the
     * start reports onEnd.
     */
    public void animateOut(SlideImageLayout contentView, View targetImageView, Rect rect, int realWidth, int realHeight) {
        if (listener != null) {
            if ((!enabled) || contentView == null || targetImageView == null || rect == null) {
                listener.onExitEnd();
                return;
            }
        }
        // applyParams is not called here: the exit starts from the image's current scale and
        // position, which a drag may already have changed.
        AnimationParams params = computeExitParams(contentView, targetImageView, rect, realWidth, realHeight);
        TimeInterpolator interpolator = new DecelerateInterpolator();
        ValueAnimator transformAnim = createTransformAnimator(targetImageView, params, interpolator);
        ValueAnimator bgColorAnim = createColorAnimator(contentView, params, interpolator);
        ValueAnimator clipAnim = createClipAnimator(contentView, params, interpolator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transformAnim).with(bgColorAnim).with(clipAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onEnd(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExitEnd();
                }
            }
        });
        animatorSet.start();

    }

    private AnimationParams computeExitParams(SlideImageLayout contentView, View targetImageView, Rect rect, int realWidth, int realHeight) {
        AnimationParams params = new AnimationParams();
        float currentScale = targetImageView.getScaleX();
        float currentScaleY = targetImageView.getScaleY();

        float imageWidth = targetImageView.getWidth();
        float imageHeight = targetImageView.getHeight();
        int itemWidth = rect.width();
        int itemHeight = rect.height();

        float widthScale = imageWidth / (float) realWidth;
        float heightScale = imageHeight / (float) realHeight;
        float exitScale = 1.0f;
        try {
            // previewScale fits the real image inside the view, giving the size it is actually
            // shown at; for example, a real 1000x2000 image in a 1080x1920 view gives 1.08 and
            // 0.96, so 0.96 and a 960x1920 preview.
            float previewScale = Math.min(widthScale, heightScale);
            float previewWidth = previewScale * realWidth;
            float previewHeight = previewScale * realHeight;

            // Compares aspect ratios without dividing: when the item is relatively taller than the
            // preview, height decides, otherwise width, so the shrunken preview covers the item. A
            // 200x200 item against a 960x1920 preview takes the width branch, giving 200 / 960 ≈
            // 0.208.
            if (itemHeight * previewWidth > itemWidth * previewHeight) {
                exitScale = itemHeight / previewHeight;
            } else {
                exitScale = itemWidth / previewWidth;
            }
        } catch (Exception e) {
            FileLogger.getInstance().logError(e);
            exitScale = 1.0f;
        }
        // A single starting scale drives both axes, so the smaller of the two current scales is
        // used.
        params.scale = Math.min(currentScale, currentScaleY);
        params.endScale = exitScale;

        int[] loc = new int[2];
        targetImageView.getLocationOnScreen(loc);
        params.translateX = 0;
        // Scaling keeps the view's center in place. The on-screen location plus half the scaled
        // size is treated as the image's center, and that center is moved onto the item's center.
        params.endTranslateX = (rect.left + itemWidth * 0.5f) - (loc[0] + imageWidth * currentScale * 0.5f);
        params.translateY = 0;
        params.endTranslateY = (rect.top + itemHeight * 0.5f) - (loc[1] + imageHeight * currentScaleY * 0.5f);

        Drawable background = contentView.getBackground();
        // Starts from whatever background a drag left, or opaque dark if the background is not a
        // plain color, and fades to transparent.
        if (background instanceof ColorDrawable) {
            params.bgColor = ((ColorDrawable) background).getColor();
        } else {
            params.bgColor = 0xff171b19;
        }
        params.endBgColor = 0x00171b19;

        contentView.getLocationOnScreen(loc);
        params.clipRect = new Rect();
        // The clip starts at the scaled image's visible bounds in the layout, because scaling
        // around the center insets each side by (1 - scale) * size / 2 from the view's left and
        // top.
        int offsetX = (int) (imageWidth * (1 - currentScale) * 0.5f + targetImageView.getLeft());
        params.clipRect.left = offsetX;
        int offsetY = (int) (imageHeight * (1 - currentScaleY) * 0.5f + targetImageView.getTop());
        params.clipRect.top = offsetY;
        params.clipRect.right = (int) (params.clipRect.left + imageWidth * currentScale);
        params.clipRect.bottom = (int) (params.clipRect.top + imageHeight * currentScaleY);

        params.fullRect = new Rect();
        // Here fullRect is the item rectangle in contentView coordinates, so the clip shrinks from
        // the image to the item.
        params.fullRect.left = rect.left - loc[0];
        params.fullRect.top = rect.top - loc[1];
        params.fullRect.right = rect.right - loc[0];
        params.fullRect.bottom = rect.bottom - loc[1];

        return params;
    }

    /**
     * Puts the views into the enter transition's start state before the animators run.
     */
    private void applyParams(SlideImageLayout contentView, View targetImageView, AnimationParams params) {
        targetImageView.setTranslationX(params.translateX);
        targetImageView.setTranslationY(params.translateY);

        targetImageView.setScaleX(params.scale);
        targetImageView.setScaleY(params.scale);

        contentView.setClipBound(new Rect(params.clipRect));

        contentView.setBackgroundColor(params.bgColor);
    }

    @NonNull
    private ValueAnimator createTransformAnimator(View targetImageView, AnimationParams params, TimeInterpolator interpolator) {
        // Both axes use the same scale values, which keeps the image's aspect ratio throughout.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                targetImageView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, params.translateX, params.endTranslateX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, params.translateY, params.endTranslateY),
                PropertyValuesHolder.ofFloat(View.SCALE_X, params.scale, params.endScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, params.scale, params.endScale));
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        return animator;
    }

    @NonNull
    private ValueAnimator createColorAnimator(View contentView, final AnimationParams params, TimeInterpolator interpolator) {
        ObjectAnimator animator =
                ObjectAnimator.ofInt(contentView, BACKGROUND_COLOR, params.bgColor, params.endBgColor);
        // ArgbEvaluator blends each channel on its own; plain int interpolation of packed colors
        // would mix channels into unrelated colors.
        animator.setEvaluator(new ArgbEvaluator());
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        return animator;
    }

    @NonNull
    private ValueAnimator createClipAnimator(final SlideImageLayout contentView, final AnimationParams params, TimeInterpolator interpolator) {
        // The edge distances are computed once, and each frame adds the interpolated fraction of
        // them to the start rectangle; a left edge going from 40 to 0 is at 20 at fraction 0.5.
        final int deltaLeft = params.fullRect.left - params.clipRect.left;
        final int deltaTop = params.fullRect.top - params.clipRect.top;
        final int deltaRight = params.fullRect.right - params.clipRect.right;
        final int deltaBottom = params.fullRect.bottom - params.clipRect.bottom;
        // One Rect is reused for every frame; setClipBound copies its values, so later changes to
        // it do not disturb the layout's stored clip.
        final Rect clip = new Rect();
        ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
        anim.setInterpolator(interpolator);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedFraction already has the decelerate interpolator applied, so the clip
                // eases like the other two animators.
                float v = animation.getAnimatedFraction();
                clip.left = (int) (params.clipRect.left + deltaLeft * v);
                clip.top = (int) (params.clipRect.top + deltaTop * v);
                clip.right = (int) (params.clipRect.right + deltaRight * v);
                clip.bottom = (int) (params.clipRect.bottom + deltaBottom * v);
                contentView.setClipBound(clip);
            }
        });
        return anim;
    }
}
