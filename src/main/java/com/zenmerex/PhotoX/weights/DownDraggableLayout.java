/*
 * Turns a vertical drag anywhere in this layout into an offset for an InnerViewMoveStrategy, which
 * moves the content between two resting positions. At LEFT the offset is 0, and at RIGHT it equals
 * the screen width. dispatchTouchEvent handles every event: once a drag passes the touch slop in
 * an allowed direction, children receive cancel copies instead. On release, an animator runs the
 * offset to its target and sets the new position on the last frame. The strategy must be set
 * before the first touch, because every touch path calls it without a null check.
 */
package com.zenmerex.PhotoX.weights;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.component.ui.webview.ScreenUtils;
import com.component.util.AppUtils;
import com.talvetra.mdlog.MDLog;

public class DownDraggableLayout extends FrameLayout {
    private static final String TAG = "DownDraggableLayout";

    /**
     * Finger Y minus the Y at ACTION_DOWN for the current gesture.
     */
    private float dragDistance;
    /**
     * The offset moves half as far as the finger.
     */
    private float dragRatio = 0.5f;
    float downY;
    private float lastOffset;
    boolean dragging;
    /**
     * Pulled offset, after the ratio, needed at LEFT to settle at RIGHT on release.
     */
    private int threshold = ScreenUtils.dpToPx(100.0F);
    InnerViewMoveStrategy moveStrategy;
    private float offset = 0;


    public DownDraggableLayout(@NonNull Context context) {
        super(context);
    }

    public DownDraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DownDraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DownDraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no distance and no drag.
                dragDistance = 0;
                dragging = false;
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // The start value is the live offset: the drag offset at LEFT, or screen width
                    // plus the negative drag offset at RIGHT. From LEFT, 700 px of finger gives
                    // 350. If that is at least the 300 px threshold (100 dp at density 3), it
                    // animates to screen width, otherwise back to 0. From RIGHT the target is
                    // always 0.
                    animateOffset(200, position == POSITION_LEFT ? computeDragOffset() : computeDragOffset() + AppUtils.getScreenWidth(),
                            (position == POSITION_LEFT && computeDragOffset() >= threshold) ? AppUtils.getScreenWidth() : 0,
                            new OffsetUpdateListener() {

                                @Override
                                public void onUpdate(float offset, float fraction) {
                                    moveStrategy.onOffsetChanged(offset);
                                    // Only the final frame sets the position: 0 means LEFT and any
                                    // other value means RIGHT.
                                    if (fraction != 1f) return;
                                    if (offset == 0) {
                                        position = POSITION_LEFT;
                                        moveStrategy.onPositionChanged(position);
                                    } else {
                                        position = POSITION_RIGHT;
                                        moveStrategy.onPositionChanged(position);
                                    }
                                }
                            });
                } else {
                    // A release without a drag resets the offset at LEFT and forwards the real
                    // event. The early return keeps the shared dispatch below from sending it a
                    // second time.
                    if (position == POSITION_LEFT) {
                        moveStrategy.onOffsetChanged(0);
                    }
                    super.dispatchTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragDistance = event.getY() - downY;
                handleMove();
                break;
        }
        Log.e(TAG, "dispatchTouchEvent: " + dragging + "  " + dragDistance);
        // While dragging, children get a cancel copy instead of the real event so they drop any
        // press. The copy is recycled after use.
        if (!dragging) {
            super.dispatchTouchEvent(event);
        } else {
            MotionEvent ev = MotionEvent.obtain(event);
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Returning true keeps the whole gesture coming to this layout.
        return true;
    }

    public void animateOpen() {
        // Always runs from 0 to screen width, whatever the current position.
        animateOffset(200,0,  AppUtils.getScreenWidth(),
                new OffsetUpdateListener() {
                    @Override
                    public void onUpdate(float offset, float fraction) {
                        moveStrategy.onOffsetChanged(offset);
                        if (fraction != 1f) return;
                        if (offset == 0) {
                            position = POSITION_LEFT;
                            moveStrategy.onPositionChanged(position);
                        } else {
                            position = POSITION_RIGHT;
                            moveStrategy.onPositionChanged(position);
                        }
                    }
                });
    }

    public void animateClose() {
        // Starts from screen width plus half the last gesture's distance, which stays at its last
        // value until the next ACTION_DOWN.
        animateOffset(200, AppUtils.getScreenWidth() + computeDragOffset()  , 0,
                new OffsetUpdateListener() {

                    @Override
                    public void onUpdate(float offset, float fraction) {
                        moveStrategy.onOffsetChanged(offset);
                        if (fraction != 1f) return;
                        if (offset == 0) {
                            position = POSITION_LEFT;
                            moveStrategy.onPositionChanged(position);
                        } else {
                            position = POSITION_RIGHT;
                            moveStrategy.onPositionChanged(position);
                        }
                    }
                });
    }

    private void handleMove() {
        // A drag needs movement past the system touch slop and a strategy reporting that the inner
        // view is not at its top.
        if (Math.abs(dragDistance) >= ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                !moveStrategy.isInnerViewAtTop()) {
            dragging = true;
            // At LEFT only downward drags count. At RIGHT only upward drags count, and they use a
            // negative offset added to screen width.
            if (position == POSITION_LEFT) {
                if (dragDistance > 0) {
                    moveStrategy.onOffsetChanged(computeDragOffset());
                } else {
                    dragging = false;
                }
            } else {
                if (dragDistance > 0) {
                 dragging = false;
                } else {
                    moveStrategy.onOffsetChanged(computeDragOffset()+AppUtils.getScreenWidth());
                }
            }
        }
    }

    private float computeDragOffset() {
        // For example, 300 px of finger movement gives an offset of 150.
        return dragDistance * dragRatio;
    }

    private void animateOffset(long duration, float from, float to, final OffsetUpdateListener listener) {
        // Each call creates a new animator that reports every frame through the listener.
        ValueAnimator animator = ObjectAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate((Float) animation.getAnimatedValue(), animation.getAnimatedFraction());
            }
        });
        animator.start();
    }

    static class SavedState extends BaseSavedState {
        float dragOffset;
        int savedPosition;
        float savedLastOffset;
        float savedDragDistance;


        /**
         * Fields must be read in the same order writeToParcel writes them.
         */
        public SavedState(Parcel source) {
            super(source);
            dragOffset = source.readFloat();
            savedPosition = source.readInt();
            savedLastOffset = source.readFloat();
            savedDragDistance = source.readFloat();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(dragOffset);
            out.writeInt(savedPosition);
            out.writeFloat(savedLastOffset);
            out.writeFloat(savedDragDistance);
        }

        /**
         * Parcelable requires this CREATOR to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };


    }

    int position = POSITION_LEFT;
    /**
     * Only compared for equality. Position starts at LEFT.
     */
    private static final int POSITION_LEFT = 744;
    private static final int POSITION_RIGHT = 728;

    /**
     * 保存状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Field names don't match their contents: savedDragDistance holds offset and dragOffset
        // holds dragDistance. onRestoreInstanceState reverses the same mapping.
        ss.savedDragDistance = this.offset;
        ss.dragOffset = this.dragDistance;
        ss.savedLastOffset = lastOffset;
        // layoutState, not position, is what gets saved and restored.
        ss.savedPosition = layoutState;

        MDLog.i(TAG, "onSaveInstanceState()");
        return ss;
    }

    private int layoutState;

    /**
     * 读取存储的值
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // If state is not a SavedState the cast throws, and the exception is printed with the
        // fields left as they were.
        try {
            super.onRestoreInstanceState(state);
            SavedState ss = (SavedState) state;

            this.offset = ss.savedDragDistance;
            this.dragDistance = ss.dragOffset;
            this.lastOffset = ss.savedLastOffset;
            this.layoutState = ss.savedPosition;

            MDLog.i(TAG, "onRestoreInstanceState method");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInnerViewMoveStrategy(InnerViewMoveStrategy strategy) {
        moveStrategy = strategy;
    }

    /**
     * isInnerViewAtTop returning true blocks a drag from starting.
     */
    public interface InnerViewMoveStrategy {
        void onOffsetChanged(float offset);

        void onPositionChanged(int position);

        boolean isInnerViewAtTop();
    }

    /**
     * Receives the animated value and a fraction from 0 to 1 on each frame.
     */
    public interface OffsetUpdateListener {
        void onUpdate(float offset, float fraction);
    }
}
