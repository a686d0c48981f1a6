/*
 * A full-screen overlay that slides its content child up from the bottom over a black mask fading
 * to 0.6 alpha, and slides it back down when the area outside the content is tapped. The
 * constructor builds the animations and adds the mask as child 0. A posted task then takes child 1
 * as the content, pins it bottom-centre and scales the durations to its height. show and hide
 * share the animating and showing flags: calls made while a slide runs are ignored, and showing
 * decides whether the one alpha animator fades the mask in or out. The context must be an
 * Activity, because the status bar is styled through its window.
 */
package com.component.ui.weights;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.component.ui.webview.ScreenUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpDownBaseView extends FrameLayout {
    public interface OnHiddenListener {
        void onHidden();
    }

    /**
     * Default in milliseconds, kept only until the content height is known; the measured value is
     * then clamped to 200..300.
     */
    int animDuration = 300;
    Activity activity;
    View contentView;
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    ValueAnimator alphaAnimator;
    private View maskView;
    /**
     * animating is driven only by the slide animations' start and end callbacks, and it gates
     * show, hide and hideImmediately.
     */
    private boolean animating, showing;
    private OnHiddenListener listener;

    public UpDownBaseView(@NonNull Context context) {
        this(context, null);
    }

    public UpDownBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpDownBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;

        // Starts hidden so nothing covers the screen until show is called.
        setVisibility(View.GONE);
        setWhiteStatusBar(Color.TRANSPARENT);

        // The Y offset runs from 1 to 0 of the content's own height, so the content starts just
        // below its resting place and rises into it.
        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        // Fill-after keeps the content at the final offset; without it, it would jump back once
        // the slide ends.
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setDuration(animDuration);
        slideInAnimation.setInterpolator(new LinearInterpolator());
        slideInAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }
        });

        // The Y offset runs from 0 to 1 of its own height, which moves the content fully below its
        // resting bottom-aligned spot.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setDuration(animDuration);
        slideOutAnimation.setInterpolator(new LinearInterpolator());
        slideOutAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                animating = false;
                // The overlay goes GONE only once the slide has finished, so the mask stays in
                // place during the exit; the listener is called after that.
                setVisibility(View.GONE);
                if (listener != null) {
                    listener.onHidden();
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }
        });

        // A single 0 to 0.6 animator serves both directions, and the update listener mirrors it
        // when hiding.
        alphaAnimator = ValueAnimator.ofFloat(0f, 0.6f).setDuration(animDuration);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (showing) {
                    maskView.setAlpha((Float) animation.getAnimatedValue());
                } else {
                    // Mirrors the value when hiding: at an animated value of 0.15 the alpha is
                    // 0.45, and it reaches 0 at the end.
                    maskView.setAlpha(0.6f - (Float) animation.getAnimatedValue());
                }
            }
        });

        // Added during construction, so it is child 0 and any children added later, such as from a
        // layout, come after it.
        maskView = new View(context);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(0xff000000);
        addView(maskView);

        // Deferred so that children added after the constructor are present; only index 1 is used,
        // and with no second child contentView stays null and show/hide do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > 1) {
                    contentView = getChildAt(1);
                    LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    contentView.setLayoutParams(layoutParams);
                    // Consume clicks on the content so they don't reach this view and hide it
                    contentView.setOnClickListener(view -> {
                    });

                    // Posted again so the height is read later; if the height is still 0, the
                    // duration becomes 0 and is clamped up to 200.
                    contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Integer maths with the multiply done first: a 540 px content on a
                            // 1920 px screen gives 540*500/1920 = 140, clamped to 200, while 1080
                            // px gives 281.
                            animDuration = contentView.getHeight() * 500 / ScreenUtil.getScreenHeight();
                            animDuration = Math.max(animDuration, 200);
                            animDuration = Math.min(animDuration, 300);
                            slideInAnimation.setDuration(animDuration);
                            slideOutAnimation.setDuration(animDuration);
                            alphaAnimator.setDuration(animDuration);
                        }
                    });
                }
            }
        });

        // Taps that land on the mask, outside the content, close the overlay.
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Passes the click to the instrumentation agent before hiding.
                VdsAgent.onClick(this, view);
                hide();
            }
        });
    }

    public void show() {
        // Requires content and no running slide; the alpha animator's state is not checked.
        if (contentView != null && !animating) {
            showing = true;
            setWhiteStatusBar(Color.TRANSPARENT);
            setVisibility(View.VISIBLE);
            // Re-enables tap-to-close, which hide and hideImmediately turn off.
            setClickable(true);
            // showing must be assigned before this call, because the update listener reads it to
            // choose the fade direction.
            alphaAnimator.start();
            // Drops the filled-after offset left by the previous slide before starting the new
            // one.
            contentView.clearAnimation();
            contentView.startAnimation(slideInAnimation);
        }
    }

    public void hide() {
        if (contentView != null && !animating) {
            showing = false;
            // While the content slides out, taps on the overlay no longer trigger hide again.
            setClickable(false);
            alphaAnimator.start();
            contentView.clearAnimation();
            contentView.startAnimation(slideOutAnimation);
        }
    }

    /**
     * Hides with no animation and no OnHiddenListener call; like the other two, it is ignored
     * while a slide is running.
     */
    public void hideImmediately() {
        if (contentView != null && !animating) {
            showing = false;
            animating = false;
            setVisibility(View.GONE);
            setClickable(false);
            maskView.setAlpha(0f);
            contentView.clearAnimation();
        }
    }

    /**
     * Changes only the colour; the mask's alpha is still set by alphaAnimator, up to 0.6.
     */
    public void setMaskColor(int color) {
        maskView.setBackgroundColor(color);
    }

    public void setOnUpDownListener(OnHiddenListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the slide and the fade so they don't keep running for a view that is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (contentView != null) {
            contentView.clearAnimation();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    /**
     * The colour is applied only on API 21+, and the light-status-bar flag is then always set
     * through setStatusBarTheme(false).
     */
    protected void setWhiteStatusBar(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
        setStatusBarTheme(false);
    }

    /**
     * On API 23+ only: true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and false sets it, leaving the
     * other decor flags as they were.
     */
    protected void setStatusBarTheme(boolean isDarkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View VV = activity.getWindow().getDecorView();
            if (VV != null) {
                int vis = VV.getSystemUiVisibility();
                if (isDarkFont) {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                VV.setSystemUiVisibility(vis);
            }
        }
    }
}
