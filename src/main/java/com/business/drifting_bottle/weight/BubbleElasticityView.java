/*
 * A round image button with a lens overlay that grows when pressed, springs back when released,
 * and reports taps and long presses through its own gesture detector. onTouchEvent starts the
 * press or release scale animation from the raw action, then hands every event to the
 * GestureDetector. The detector calls the stored click or long-click listener and vibrates
 * briefly; for taps it can first play a bubble sound. Both animators share the scale field, so
 * each begins from wherever the other stopped.
 */
package com.business.drifting_bottle.weight;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.business.drifting_bottle.R;
import com.business.drifting_bottle.helper.SoundPlayer;
import com.component.ui.weights.CircleImageView;

/***
 * 带弹性动画的按钮
 */
public class BubbleElasticityView extends FrameLayout {
    /**
     * The listeners are kept here because the setters below are overridden. The gesture detector
     * calls them, not View's own click handling.
     */
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    /**
     * The current scale, shared by both animators so a new one starts from the last value shown.
     */
    private float scale = 1.0f;
    private CircleImageView circleImage;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    private SoundPlayer musicPlayer;
    private GestureDetector gestureDetector;
    private Vibrator vibrator;
    private boolean withMusic;

    public BubbleElasticityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BubbleElasticityView(Context context) {
        this(context, null);
    }

    public BubbleElasticityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        circleImage = new CircleImageView(context);
        // A color resource gives a black fill until an image is set.
        circleImage.setImageDrawable(context.getResources().getDrawable(R.color.color_000000));
        ImageView lensImage = new ImageView(context);
        lensImage.setImageResource(R.drawable.icon_bottle_lens2);
        addView(circleImage, ll);
        // Added after the circle, so the lens is drawn on top.
        addView(lensImage, ll);
        gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector follow the rest of the gesture and
                // report taps and long presses.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with no click listener does nothing, including no sound and no vibration.
                if (clickListener != null) {
                    if (withMusic) {
                        // The player is created on the first tap that needs it and released when
                        // the view leaves the window.
                        if (musicPlayer == null) {
                            musicPlayer = new SoundPlayer();
                        }
                        musicPlayer.playRawResource(R.raw.music_bubble, false);
                    }
                    clickListener.onClick(BubbleElasticityView.this);
                    vibrate();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(BubbleElasticityView.this);
                    vibrate();
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }
        });
    }

    private void animateRelease() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        // This ofFloat takes plain values, not a target and property, so the scale runs from its
        // current value down to 0.75 and back up to 1.0. For example, released at 1.35 after a
        // full press, it dips to 0.75 and settles at 1.0 within 240 ms.
        releaseAnimator = ObjectAnimator.ofFloat(scale, 0.75f, 1.00f);
        releaseAnimator.setDuration(240);
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        releaseAnimator.start();

    }

    private void animatePress() {
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
        }
        // Grows from the current scale to 1.35 in 140 ms; a press during a release starts from the
        // partly restored value.
        pressAnimator = ObjectAnimator.ofFloat(scale, 1.35f);
        pressAnimator.setDuration(140);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        pressAnimator.start();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animatePress();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture also springs back, so the view does not stay enlarged.
            animateRelease();
        }
        // The detector's result is returned; because onDown returns true, the view keeps receiving
        // the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public ImageView getImageView() {
        return circleImage;
    }

    public void setImageDrawable(Drawable drawable) {
        circleImage.setImageDrawable(drawable);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener v) {
        this.longClickListener = v;
    }

    public void setWithMusic(boolean withMusic) {
        this.withMusic = withMusic;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    private void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Vibrates for 7 ms; the system service is looked up once and then reused.
        vibrator.vibrate(7);
    }
}
