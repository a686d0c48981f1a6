/*
 * A container that lets its first child be dragged and, when that child is a ClipToCircleView,
 * shrinks the child's clip circle as it moves away from rest. A ViewDragHelper, fed from the
 * intercept and touch methods, moves the child. Each position change turns the vertical offset
 * into a radius percent for the clip view. On release, checkDismiss either reports a drag up or
 * down to the listener or settles the child back. Horizontal movement stays locked until the clip
 * circle reaches its minimum radius.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class DragToCircleView extends FrameLayout {

    private final String tag = "DragToCircleView";
    /**
     * The share of the child's height, adjusted by the circle's center, that the child must travel
     * to dismiss.
     */
    private final float dragRatioTop = 0.42f;
    /**
     * The share of the system's maximum fling speed that dismisses regardless of distance.
     */
    private final float flingRatio = 0.21f;
    private OnDragListener listener;
    private ClipToCircleView clipView;
    private ViewDragHelper dragHelper;
    private boolean minRadiusReached;
    private float centerPercent;
    private int childHeight;
    private int originLeft;
    private int originTop;
    private int flingThreshold;

    private AnimationSet inAnimationSet;

    public DragToCircleView(@NonNull Context context) {
        this(context, null);
    }

    public DragToCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragToCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }


    private void initDragHelper() {
        // Posted so the child exists and has a height when it is looked up.
        post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() > 0) {
                    View v = getChildAt(0);
                    if (v instanceof ClipToCircleView) {
                        clipView = (ClipToCircleView) v;
                    }
                    getChildHeight();
                }
            }
        });
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * 判断顶部轮廓的位置是否达到拖动关闭的判定位置
     */
    private boolean checkDismiss(float ySpeed) {
        if (clipView == null) {
            return false;
        }
        // Example: a 2000 px tall child with its circle centered at 0.3 of the height. Dragging
        // down must pass 2000 × (0.5 − 0.3 + 0.42) = 1240 px, and dragging up must pass 2000 ×
        // (0.42 − 0.2) = 440 px. A fast enough fling dismisses at any distance, and the direction
        // comes from the sign of top, not of the velocity.
        flingThreshold = (int) (ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity() * flingRatio);
        int top = clipView.getTop();
        centerPercent = clipView.getCenterPercent();
        if (top >= 0 && (top > getChildHeight() * (0.5 - centerPercent + dragRatioTop) || Math.abs(ySpeed) >= flingThreshold)) {
            if (listener != null) {
                listener.onDragDown();
            }
            return true;
        } else if (top < 0 && (Math.abs(top) > (getChildHeight() * (dragRatioTop - (0.5 - centerPercent)))
                || Math.abs(ySpeed) >= flingThreshold)) {
            if (listener != null) {
                listener.onDragUp();
            }
            return true;
        }
        return false;
    }

    /**
     * 根据顶部轮廓的位置，更新蒙层圆形的大小
     */
    private void updateClipRadius(int left, int top) {
        if (clipView != null) {
            float endPercent;
            double excircleCenter = clipView.getCenterPercent();
            float ratio = 4f;
            // The ratio rises above 4 when the drag goes toward the half of the child that holds
            // the circle's center. For a center at 0.25 and an upward drag, it is 4 × (0.5 + 1) =
            // 6.
            if (excircleCenter <= 0.5) {
                if (top < 0) {
                    ratio = (float) (4 * (((0.5 - excircleCenter) / 0.5) + 1));
                }
            } else {
                if (top > 0) {
                    //向下滑
                    ratio = (float) (4 * (((excircleCenter - 0.5) / 0.5) + 1));
                }
            }
            // With that ratio of 6, a 2000 px child moved 200 px up gives 1 − 1200/2000 = 0.4 of
            // the largest radius.
            endPercent = 1 - ((Math.abs(top) * ratio) / getChildHeight());
            minRadiusReached = clipView.updateRadius(endPercent);
        }
    }

    /***
     * 拖动过程中，判断当前是上滑还是下滑
     * 根据方向更新clip圆的半径
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Without a dismissal the child settles back to the stored origin; invalidate starts
            // the computeScroll loop that drives the settle.
            if (!checkDismiss(yvel)) {
                dragHelper.settleCapturedViewAt(originLeft, originTop);
                invalidate();
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Horizontal drag is free only once the radius floor is reached. Until then the base
            // callback returns 0, which holds the left edge at 0.
            if (isMinRadiusReached()) {
                return left;
            }
            return super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            //竖直方向不做限制
            return top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper capture vertical drags that begin over a child that
            // handles touches itself.
            return 1;
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return true;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);

            updateClipRadius(left, top);

        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }
    };

    private float getChildHeight() {
        // The height is read once it is positive and then kept; it stays 0 while there is no clip
        // view.
        if (childHeight <= 0 && clipView != null) {
            childHeight = clipView.getHeight();
        }
        return childHeight;
    }

    private boolean isMinRadiusReached() {
        return minRadiusReached;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always returns true, so the helper receives the whole gesture after the down event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each settle step moves the child and requests another frame until the settle stops.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void resetClip() {
        if (clipView != null) {
            // The clip view is hidden, moved back by its offset from the origin, and given the
            // full radius with clipping off.
            clipView.setVisibility(INVISIBLE);
            clipView.offsetTopAndBottom(originTop - clipView.getTop());
            clipView.offsetLeftAndRight(originLeft - clipView.getLeft());
            clipView.updateRadius(1);
        }
    }

    public void playInAnimation() {
        if (clipView != null) {
            // Reset first so the entry animation starts from the rest position, unclipped; with no
            // clip view, the whole container animates instead.
            resetClip();
            clipView.clearAnimation();
            clipView.setVisibility(VISIBLE);
            clipView.startAnimation(getInAnimation());
        } else {
            startAnimation(getInAnimation());
        }
    }

    private Animation getInAnimation() {
        // Built once and reused: a 300 ms linear scale from 0.7 to full size around the center,
        // combined with a fade-in.
        if (inAnimationSet == null) {
            inAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1, 0.7f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            inAnimationSet.addAnimation(scaleAnimation);
            inAnimationSet.addAnimation(alphaAnimation);
            inAnimationSet.setDuration(300);
            inAnimationSet.setInterpolator(new LinearInterpolator());
        }
        return inAnimationSet;
    }

    public interface OnDragListener {
        void onDragUp();

        void onDragDown();
    }

    public void setListener(OnDragListener listener) {
        this.listener = listener;
    }
}
