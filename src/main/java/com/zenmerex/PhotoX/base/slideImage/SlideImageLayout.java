/*
 * RelativeLayout that lets the user drag its first child downward to dismiss it, using
 * ViewDragHelper. Touch coordinates recorded during interception decide whether a drag may start.
 * While the child moves, the background fades, the child shrinks and the SlideListener receives
 * the slide ratio. On release, the child either settles back or the listener is told to dismiss.
 * An optional clip rectangle, set by SlideAnimator, limits what the layout draws.
 */
package com.zenmerex.PhotoX.base.slideImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class SlideImageLayout extends RelativeLayout {
    /**
     * Down position and latest non-down position seen during interception; their difference
     * decides capture in tryCaptureView.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private ViewDragHelper dragHelper;

    private SlideListener callback;
    private boolean released;

    public SlideImageLayout(Context context) {
        super(context);
        initDragHelper();
    }

    public SlideImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public SlideImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
        } else {
            upX = (int) ev.getX();
            upY = (int) ev.getY();
        }
        // The coordinates above are recorded first because tryCaptureView reads them while the
        // helper handles this event.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every event.
        return true;
    }

    @Override
    public void computeScroll() {
        // Moves a settle started in onViewReleased forward one step; postInvalidate asks for
        // another frame, which calls computeScroll again until settling ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidate();
        }
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }

    public void setCallback(SlideListener callback) {
        this.callback = callback;
    }

    private boolean supportTransition;

    public void setSupportTransition(boolean supportTransition) {
        this.supportTransition = supportTransition;
    }

    private Rect clipBound;

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipBound != null)
            canvas.clipRect(clipBound);
        super.onDraw(canvas);
    }

    public void setClipBound(Rect bound) {
        // Equal or identical bounds return early, so no redraw is scheduled. Other bounds are
        // copied into the layout's own Rect so callers can reuse theirs, and null turns clipping
        // off.
        if (bound == clipBound || (bound != null && bound.equals(clipBound)))
            return;
        if (bound != null) {
            if (clipBound == null) {
                clipBound = new Rect(bound);
            } else {
                clipBound.set(bound);
            }
        } else {
            clipBound = null;
        }
        postInvalidate();
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            int slideEnable = upX - downX;
            int isUp = upY - downY;
            boolean slide = callback != null && callback.canSlide();
            boolean upOrDown = false;
            // Only a movement that goes down more than sideways qualifies: a down at (100,100) and
            // a latest point at (110,140) give 40 down against 10 across, while the same movement
            // upward is refused.
            if (isUp > 0 && Math.abs(isUp) > Math.abs(slideEnable)) {
                upOrDown = true;
            }
            // Only the first child can be dragged, and not while a previous settle is still
            // running.
            return slide && upOrDown && indexOfChild(child) == 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_SETTLING;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return child.getHeight();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int height = releasedChild.getHeight();
            // Dismissal needs the child pulled past a sixth of its height or flung down faster
            // than 900 px/s; for height 1800 the line is at 300, so top 250 settles back unless
            // yvel exceeds 900.
            boolean settleToTop = releasedChild.getTop() <= height / 6;
            if (!settleToTop || yvel > 900) {
                released = true;
                // callback
                if (callback != null) {
                    callback.onDismiss();
                }
                // With supportTransition on, the child stays where it was released instead of
                // sliding off the bottom.
                if (!supportTransition &&
                        dragHelper.settleCapturedViewAt(0, height)) {
                    postInvalidate();
                }

            } else {
                if (dragHelper.settleCapturedViewAt(0, 0)) {
                    postInvalidate();
                }

            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            float height = changedView.getHeight();
            float slideRatio = top / height;
            // Alpha runs out twice as fast as the slide and is clamped to 0..1: top 450 of height
            // 1800 gives ratio 0.25, alphaRatio 0.5 and alpha 127.
            float alphaRatio = slideRatio * 2;
            if (alphaRatio < 0.0f) {
                alphaRatio = 0.0f;
            }
            if (alphaRatio > 1.0f) {
                alphaRatio = 1.0f;
            }
            int blackAlpha = (int) ((1 - alphaRatio) * 255);
            setBackgroundColor(Color.argb(blackAlpha, 0x17, 0x1b, 0x19));

            if (callback != null) {
                callback.onSlide(slideRatio);
            }

            // The scale shrinks only with downward slide and loses at most 0.6, so it never drops
            // below 0.4; a ratio of 0.25 gives 0.75.
            float scaleRatio = slideRatio >= 0.0f ? slideRatio : 0.0f;
            scaleRatio = scaleRatio > 0.6f ? 0.6f : scaleRatio;
            float scale = 1 - scaleRatio;
            changedView.setScaleX(scale);
            changedView.setScaleY(scale);
        }
    };

    /**
     * canSlide gates every capture attempt, onSlide receives top / height on each move, and
     * onDismiss fires on a release past the threshold.
     */
    public interface SlideListener {
        void onSlide(float ratio);

        boolean canSlide();

        void onDismiss();
    }

}
