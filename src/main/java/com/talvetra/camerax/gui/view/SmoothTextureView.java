/*
 * Animates this TextureView's own layout between a thumbnail rectangle and a centered, fitted
 * rectangle, and lets a one-finger vertical drag shrink, move and fade it. initTransform builds a
 * start (thumbnail) and an end (fitted) Transform from the view size and thumbRect. transformIn or
 * transformOut chooses a direction, and startTransform runs a ValueAnimator that writes
 * animTransform into FrameLayout size and margins. dispatchTouchEvent drags with relative offsets
 * and reports an alpha; on release it either springs back in moveToOldPosition or snapshots the
 * current geometry with changeTransform and notifies the transform-out listener. initTransform
 * needs a surface texture and a nonzero size, so several paths retry it lazily.
 */
package com.talvetra.camerax.gui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.talvetra.camerax.R;
import com.talvetra.foundation.device.DeviceInfo;

/**
 * 图片渐现渐变动画
 */
public class SmoothTextureView extends TextureView {

    /**
     * Pixel tolerance: if both axes moved at most 5 px, the gesture is still a click, and before a
     * drag starts a vertical delta under 5 px is treated as horizontal.
     */
    private static final int MIN_TRANS_DEST = 5;

    /**
     * Drag ratio (from moveScale) above which a release leads to transform-out instead of a spring
     * back.
     */
    private static final float MAX_TRANS_SCALE = 0.5f;

    /**
     * STATE_IN and STATE_OUT pick the interpolation direction in startTransform, STATE_MOVE is set
     * while dragging, and STATE_IN turns into STATE_NORMAL when the enter animation ends.
     */
    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT, STATE_MOVE
    }

    /**
     * Static, so it is shared by every instance; it is used for both the enter/exit animation and
     * the spring back.
     */
    private static int TRANSFORM_DURATION = 400;

    // 当前所处的状态
    private Status mStatus = Status.STATE_NORMAL;

    private Paint mPaint;

    // 变换动画参数
    private Transform startTransform, endTransform, animTransform, markTransform;

    // 初始化需要参数
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Thumbnail bounds used as the start geometry; initTransform shifts its top up by the status
     * bar height and substitutes an empty Rect for null.
     */
    private Rect thumbRect;

    private onTransformListener onTransformListener;

    private Matrix matrix;

    private boolean transformStart;

    /**
     * Recomputed on each move, it stays true only while the finger is within MIN_TRANS_DEST of the
     * down point.
     */
    private boolean isClick = true;
    /**
     * Last drag alpha in 0..255, used as the start of the spring-back fade and copied into the
     * snapshot by changeTransform.
     */
    private int alpha;
    /**
     * Scale applied while dragging, 1 - 0.1 * ratio. A release only counts as a click when this is
     * exactly 1.0.
     */
    private float mNowStateScale = 1.0f;
    /**
     * Once true, later moves in the same gesture skip the horizontal test and keep dragging.
     */
    private boolean isMoved = false;
    /**
     * When true, vertical moves are handed to super instead of dragging the view.
     */
    private boolean isDrag;
    /**
     * Whether the down point's y fell inside the fitted image's vertical band taken from
     * markTransform.
     */
    private boolean isDownPhoto = false;
    private int downX;
    private int downY;

    private OnTransformOutListener transformOutListener;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTextureViewClickListener mTextureViewClickListener;

    public SmoothTextureView(Context context) {
        super(context);
        initSmoothImageView();
    }

    public SmoothTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSmoothImageView();
    }

    /**
     * Drops size, thumbnail, paint, matrix and the three transforms, and cancels a running
     * enter/exit animator so it stops writing layout params.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmapWidth = bitmapHeight = 0;
        thumbRect = null;
        mPaint = null;
        matrix = null;
        startTransform = endTransform = animTransform = null;
        if (animator != null) {
            animator.cancel();
            animator.clone();
            animator = null;
        }
    }

    /**
     * Called from both constructors. initTransform returns early before a surface exists, so the
     * transforms are normally built later on first use.
     */
    private void initSmoothImageView() {
        initTransform();
        changeTransform();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        matrix = new Matrix();
    }

    /**
     * Consumes nearly every event itself by returning true. It calls super only for moves that
     * look horizontal or when dragging is disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Built lazily because the surface and the size may not exist yet at construction.
                if (markTransform == null) {
                    initTransform();
                }
                isDownPhoto = false;
                // Only the vertical band is checked. For example, with markTransform top 200 and
                // height 600, a down y from 200 to 800 counts as on the photo.
                if (markTransform != null) {
                    int imageTop = (int) markTransform.top;
                    int imageBottom = (int) (markTransform.top + markTransform.height);
                    if (downY >= imageTop && downY <= imageBottom) {
                        isDownPhoto = true;
                    }
                }
                isMoved = false;
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with more than one pointer also enter this branch, even when the down
                // point was off the photo.
                if (isDownPhoto || event.getPointerCount() != 1) {
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    int deltaX = moveX - downX;
                    int deltaY = moveY - downY;

                    if (Math.abs(deltaX) > MIN_TRANS_DEST || Math.abs(deltaY) > MIN_TRANS_DEST) {
                        isClick = false;
                    } else {
                        isClick = true;
                    }

                    boolean isHorizonSlide = false;
                    // For example, deltaX 3 and deltaY 4 count as horizontal because |dy| < 5,
                    // while deltaX 2 and deltaY 20 start a vertical drag.
                    if (!isMoved && (Math.abs(deltaX) > Math.abs(deltaY) || Math.abs(deltaY) < MIN_TRANS_DEST)) {
                        isHorizonSlide = true;
                    }

                    if (isHorizonSlide) {
                        return super.dispatchTouchEvent(event);
                    } else {
                        if (isDrag) {
                            return super.dispatchTouchEvent(event);
                        }

                        if (event.getPointerCount() == 1) {
                            mStatus = Status.STATE_MOVE;
                            // The offsets are relative, so each move event adds its delta from the
                            // down point to the view's current position.
                            offsetLeftAndRight(deltaX);
                            offsetTopAndBottom(deltaY);
                            // Worked case: top 300 with a fitted height of 600 gives a ratio of
                            // 0.5, a scale of 0.95 and an alpha of 255 * (1 - 0.25) = 191.
                            float changeScale = moveScale();
                            mNowStateScale = 1 - 0.1f * changeScale;
                            setScaleY(mNowStateScale);
                            setScaleX(mNowStateScale);
                            isMoved = true;
                            alpha = (int) (255 * (1 - changeScale * 0.5f));
                            invalidate();
                            // The alpha only goes negative once the ratio exceeds 2, so it is
                            // clamped to 0 before being reported.
                            if (alpha < 0) {
                                alpha = 0;
                            }
                            if (alphaChangeListener != null) {
                                alphaChangeListener.onAlphaChange(alpha);
                            }
                            return true;
                        } else {
                            return true;
                        }

                    }
                } else {
                    // A single pointer that went down off the photo only updates the click test,
                    // and the move is consumed.
                    isClick = Math.abs(event.getX() - downX) <= MIN_TRANS_DEST
                            && Math.abs(event.getY() - downY) <= MIN_TRANS_DEST;
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Scale 1 means no drag step has happened since the last spring back.
                // changeTransform captures the current geometry before the click listener runs.
                if (mNowStateScale == 1 && isClick) {
                    if (mTextureViewClickListener != null) {
                        changeTransform();
                        mTextureViewClickListener.onClick();
                    }
                } else {
                    if (isMoved) {
                        // For example, with a fitted height of 600, top 250 gives 0.42 and springs
                        // back, while top 400 gives 0.67 and exits.
                        if (moveScale() <= MAX_TRANS_SCALE) {
                            moveToOldPosition();
                        } else {
                            changeTransform();
                            // This tag marks a drag-triggered exit; startTransform's start
                            // listener clears it and removes the long-click listener.
                            setTag(R.id.item_image_key, true);
                            if (transformOutListener != null) {
                                transformOutListener.onTransformOut();
                            }
                        }
                        return true;
                    }
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Plays four animators together with the shared duration and interpolator: top to the
     * screen-centered position, left to 0, scale to 1, and alpha to 255. The alpha is only
     * reported to the listener. mNowStateScale resets at once, so the next release can count as a
     * click.
     */
    private void moveToOldPosition() {

        mNowStateScale = 1.0f;

        // Target top is (screenHeight - viewHeight) / 2; for example, a 1920 screen and a 1080
        // view give 420.
        ValueAnimator animatorY = ValueAnimator.ofInt(getTop(), (DeviceInfo.getScreenHeight() - getHeight()) / 2);
        animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The first update only records the start value. Later ones apply the difference,
            // because offset calls are relative.
            int temValue = 0;
            boolean started = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int valueY = (int) animation.getAnimatedValue();
                if (started) {
                    int needChangeY = valueY - temValue;
                    offsetTopAndBottom(needChangeY);
                }
                started = true;
                temValue = valueY;
            }
        });

        // Uses the same delta scheme as the vertical animator, but uses a nonzero temValue as the
        // "already started" marker instead of a flag.
        ValueAnimator animatorX = ValueAnimator.ofInt(getLeft(), 0);
        animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int temValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int valueX = (int) animation.getAnimatedValue();
                if (temValue != 0) {
                    int needChangeY = valueX - temValue;
                    offsetLeftAndRight(needChangeY);
                }
                temValue = valueX;
            }
        });

        ValueAnimator animaDrag = ValueAnimator.ofInt(alpha, 255);
        animaDrag.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (alphaChangeListener != null) {
                    alphaChangeListener.onAlphaChange((int) animation.getAnimatedValue());
                }
            }
        });

        // Starts from the scale left by the drag at the moment of release.
        ValueAnimator animatorReScale = ValueAnimator.ofFloat(getScaleX(), 1.0f);
        animatorReScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tagScale = (float) animation.getAnimatedValue();
                setScaleX(tagScale);
                setScaleY(tagScale);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(TRANSFORM_DURATION);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(animatorY, animatorX, animatorReScale, animaDrag);
        animatorSet.start();
    }

    /**
     * Ratio of the absolute top offset to the fitted image height: 0 at top 0, and 1 when the view
     * has moved by a full image height in either direction.
     */
    private float moveScale() {
        if (markTransform == null) {
            initTransform();
        }
        float minScale = Math.abs(getTop() / markTransform.height);

        return minScale;
    }


    public void setTransformOutListener(OnTransformOutListener transformOutListener) {
        this.transformOutListener = transformOutListener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener alphaChangeListener) {
        this.alphaChangeListener = alphaChangeListener;
    }

    public void setTextureViewClickListener(OnTextureViewClickListener textureViewClickListener) {
        mTextureViewClickListener = textureViewClickListener;
    }

    /**
     * Snapshots the on-screen geometry into both animTransform and endTransform, so a following
     * transformOut starts from where the view currently is. Position is markTransform shifted by
     * the current top and left, and scale shrinks by the same fraction as the view (mark 1.0 with
     * scaleX 0.95 gives 0.95). Width and height are copied unscaled. Does nothing while
     * markTransform is null.
     */
    private void changeTransform() {
        if (markTransform != null) {
            Transform temTransform = markTransform.clone();

            temTransform.top = markTransform.top + getTop();
            temTransform.left = markTransform.left + getLeft();

            temTransform.alpha = alpha;
            temTransform.scale = markTransform.scale - (1.0f - getScaleX()) * markTransform.scale;

            animTransform = temTransform.clone();
            endTransform = temTransform.clone();
        }
    }

    /**
     * Holds the most recent enter/exit animator so that detaching can cancel it.
     */
    ValueAnimator animator;

    /**
     * Builds one ValueAnimator from six named holders: STATE_IN runs start to end and STATE_OUT
     * runs end to start. Each frame copies the values into animTransform and re-applies the
     * layout.
     */
    private void startTransform() {
        transformStart = false;

        // If nothing has been built yet, tries to build the transforms and the current snapshot
        // first.
        if (animTransform == null) {
            initTransform();
            changeTransform();
        }

        animator = new ValueAnimator();
        animator.setDuration(TRANSFORM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (mStatus == Status.STATE_IN) {
            PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("animScale", startTransform.scale, endTransform.scale);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("animAlpha", startTransform.alpha, endTransform.alpha);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("animLeft", startTransform.left, endTransform.left);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("animTop", startTransform.top, endTransform.top);
            PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("animWidth", startTransform.width, endTransform.width);
            PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("animHeight", startTransform.height, endTransform.height);

            animator.setValues(pvhScale, pvhAlpha, pvhX, pvhY, pvhW, pvhH);
        } else if (mStatus == Status.STATE_OUT) {
            PropertyValuesHolder pvhScale = PropertyValuesHolder.ofFloat("animScale", endTransform.scale, startTransform.scale);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofInt("animAlpha", endTransform.alpha, startTransform.alpha);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("animLeft", endTransform.left, startTransform.left);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("animTop", endTransform.top, startTransform.top);
            PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("animWidth", endTransform.width, startTransform.width);
            PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("animHeight", endTransform.height, startTransform.height);

            animator.setValues(pvhScale, pvhAlpha, pvhX, pvhY, pvhW, pvhH);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha and scale are stored, but layoutTextureView applies only size and
                // position.
                animTransform.alpha = (int) animation.getAnimatedValue("animAlpha");
                animTransform.scale = (float) animation.getAnimatedValue("animScale");
                animTransform.left = (float) animation.getAnimatedValue("animLeft");
                animTransform.top = (float) animation.getAnimatedValue("animTop");
                animTransform.width = (float) animation.getAnimatedValue("animWidth");
                animTransform.height = (float) animation.getAnimatedValue("animHeight");
                layoutTextureView();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the drag-exit tag set in dispatchTouchEvent.
                Object tag = getTag(R.id.item_image_key);
                if (tag != null) {
                    setTag(R.id.item_image_key, null);
                    setOnLongClickListener(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (onTransformListener != null) {
                    onTransformListener.onTransformCompleted(mStatus);
                }

                // Only the enter animation returns to STATE_NORMAL; after an exit the status stays
                // STATE_OUT.
                if (mStatus == Status.STATE_IN) {
                    mStatus = Status.STATE_NORMAL;
                }
            }
        });
        animator.start();
    }


    /**
     * Requires FrameLayout.LayoutParams. Gravity 0 makes the margins position the view from the
     * top-left, and float values are truncated to ints.
     */
    private void layoutTextureView() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = 0;
        lp.width = (int) animTransform.width;
        lp.height = (int) animTransform.height;
        lp.topMargin = (int) animTransform.top;
        lp.leftMargin = (int) animTransform.left;
        setLayoutParams(lp);

    }


    /**
     * Starts the enter animation at once, from the thumbnail to the fitted geometry.
     */
    public void transformIn(onTransformListener listener) {
        setOnTransformListener(listener);
        transformStart = true;
        mStatus = Status.STATE_IN;
        if (transformStart) {
            startTransform();
        }
        invalidate();
    }

    /**
     * Resets the drag scale first because the exit animates layout size; any drag shrink was
     * already folded into endTransform by changeTransform.
     */
    public void transformOut(onTransformListener listener) {
        if (getScaleX() != 1.0f) {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }
        setOnTransformListener(listener);
        transformStart = true;
        mStatus = Status.STATE_OUT;
        if (transformStart) {
            startTransform();
        }
    }

    /**
     * Must be set before the transforms are built, because once startTransform exists
     * initTransform no longer reads it.
     */
    public void setThumbRect(Rect r) {
        thumbRect = r;
    }

    /**
     * Mutable geometry record of primitive fields. clone copies all of them, and since the class
     * implements Cloneable the catch is not reached.
     */
    private class Transform implements Cloneable {
        float left, top, width, height, scale;

        int alpha;

        @Override
        public Transform clone() {
            Transform newTrans = null;
            try {
                newTrans = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return newTrans;
        }
    }

    /**
     * Does nothing until a surface texture exists and the size is nonzero, or once all three
     * transforms exist. Start is the thumbnail rect with alpha 0; end is the view size fitted and
     * centered with alpha 255. Trace with a 1080x1920 view and a 270x480 thumbnail: start scale is
     * max(0.25, 0.25) = 0.25, end scale is 1, w = 1080, h = 1920, left = top = 0.
     */
    private void initTransform() {
        if (getSurfaceTexture() == null) {
            return;
        }
        if (startTransform != null && endTransform != null && animTransform != null) {
            return;
        }

        if (getWidth() != 0 && getHeight() != 0) {

            if (getSurfaceTexture() instanceof SurfaceTexture) {
                bitmapWidth = getWidth();
                bitmapHeight = getHeight();
            } else {
                bitmapWidth = getWidth();
                bitmapHeight = getHeight();
            }

            startTransform = new Transform();
            startTransform.alpha = 0;

            if (thumbRect == null) {
                thumbRect = new Rect();
            }

            startTransform.left = thumbRect.left;
            startTransform.top = thumbRect.top - DeviceInfo.getStatusBarHeight();
            startTransform.width = thumbRect.width();
            startTransform.height = thumbRect.height();

            float scaleW1 = (float) thumbRect.width() / bitmapWidth;
            float scaleH1 = (float) thumbRect.height() / bitmapHeight;

            // Start uses the larger width or height ratio so the thumbnail rect is covered.
            if (scaleW1 > scaleH1) {
                startTransform.scale = scaleW1;
            } else {
                startTransform.scale = scaleH1;
            }

            float scaleW2 = (float) getWidth() / bitmapWidth;
            float scaleH2 = (float) getHeight() / bitmapHeight;

            endTransform = new Transform();

            // End uses the smaller ratio so the content fits inside the view.
            if (scaleW2 < scaleH2) {
                endTransform.scale = scaleW2;
            } else {
                endTransform.scale = scaleH2;
            }

            endTransform.alpha = 255;

            int w = (int) (endTransform.scale * bitmapWidth);
            int h = (int) (endTransform.scale * bitmapHeight);
            endTransform.left = (getWidth() - w) / 2;
            endTransform.top = (getHeight() - h) / 2;
            endTransform.width = w;
            endTransform.height = h;

            if (mStatus == Status.STATE_IN) {
                animTransform = startTransform.clone();
            } else if (mStatus == Status.STATE_OUT) {
                animTransform = endTransform.clone();
            }

            // Points at the fitted end object itself; changeTransform later assigns endTransform a
            // new clone, so markTransform keeps the fitted geometry for hit-testing and drag
            // ratios.
            markTransform = endTransform;
        }
    }

    /**
     * Receives the status at the end of an animation, before STATE_IN is reset to STATE_NORMAL.
     */
    public interface onTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    /**
     * Receives 0..255 during a drag and during the spring-back fade.
     */
    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }


    public interface OnTextureViewClickListener {
        void onClick();
    }

    public void setOnTransformListener(SmoothTextureView.onTransformListener listener) {
        this.onTransformListener = listener;
    }

    public void setDrag(boolean drag) {
        isDrag = drag;
    }

    /**
     * 设置变换动画持续时间
     */
    public static void setDuration(int mill) {
        // Static, so it affects every instance, but only animations started afterwards.
        TRANSFORM_DURATION = mill;
    }

}
