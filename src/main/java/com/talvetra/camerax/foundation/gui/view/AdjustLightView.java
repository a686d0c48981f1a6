/*
 * Shows a focus frame centred on a tap, with a vertical white-balance scroller beside it, and
 * reports both to a FocusListener. showFocus places the frame, picks the scroller's side, centres
 * its scroll, starts the scale-in and arms a hide timer. Touches on the scroller go to
 * gestureDetector: scrolling turns the scroll offset into a progress value and re-arms the timer,
 * and a tap re-places the frame. The timer ends in cancel, which hides the view. The listener must
 * be set before any of these run, since it is called without a null check.
 */
package com.talvetra.camerax.foundation.gui.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talvetra.camerax.R;
import com.talvetra.foundation.device.DeviceInfo;

public class AdjustLightView extends FrameLayout {
    /**
     * Delay in ms before hiding after a tap; scrolling re-arms a shorter 2000 ms delay.
     */
    private static final int SHOW_TIME = 2700;
    private static final int SHOW_TIME_SHORT = 2000;
    /**
     * Holds the last value sent to onWhiteBalanceChanged; each scroll overwrites it.
     */
    private float whiteBalanceProgress = -100.0f;
    /**
     * Message 0 is the hide timer; showFocus and onScroll each remove any pending one before
     * re-sending it.
     */
    private Handler dismissHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            AdjustLightView.this.cancel();
            return false;
        }
    });
    private FrameLayout focusContainer;
    private ImageView focusImg;
    private FocusListener focusListener;
    /**
     * getContext() is valid here because field initializers run after super(context) in each
     * constructor.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean b = super.onScroll (e1, e2, distanceX, distanceY);
            // Progress is scroll offset over scrollable range, e.g. content 600 px in a 200 px
            // viewport gives range 400, so scrollY 200 gives 0.5.
            AdjustLightView.this.whiteBalanceProgress = ((float) AdjustLightView.this.whiteBalanceScrollView.getScrollY()) / ((float) AdjustLightView.this.maxScrollY());
            if (AdjustLightView.this.whiteBalanceProgress >= 1.0f) {
                AdjustLightView.this.whiteBalanceProgress = 1.0f;
            }
            if (AdjustLightView.this.whiteBalanceProgress <= -1.0f) {
                AdjustLightView.this.whiteBalanceProgress = -1.0f;
            }
            focusListener.onWhiteBalanceChanged(whiteBalanceProgress);
            AdjustLightView.this.dismissHandler.removeMessages(0);
            AdjustLightView.this.dismissHandler.sendEmptyMessageDelayed(0, SHOW_TIME_SHORT);
            return b;
        }

        // Returns the base result, so the ScrollView still handles the touch itself.
        public boolean onSingleTapUp(MotionEvent e) {
            boolean b = super.onSingleTapUp(e);

            // Taps only re-place the frame once showFocus has built the animator and its 200 ms
            // scale-in has ended, so the first showFocus must come from outside.
            if (showAnimator != null) {
                if(!showAnimator.isRunning()) {
                    showFocus(e);
                }
            }
            return b;
        }
    });
    private ObjectAnimator showAnimator;
    private ScrollView whiteBalanceScrollView;
    private LinearLayout scrollContentContainer;

    public AdjustLightView(@NonNull Context context) {
        super(context);
        init();
    }

    public AdjustLightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdjustLightView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout into this FrameLayout; the views looked up next must exist in it.
        inflate(getContext(), R.layout.honey_record_focus_mask_view, this);
        focusContainer = (FrameLayout) findViewById(R.id.focus_container);
        whiteBalanceScrollView = (ScrollView) findViewById(R.id.white_balance_scroll_view);
        scrollContentContainer = (LinearLayout) findViewById(R.id.scroll_content_container);
        focusImg = (ImageView) findViewById(R.id.honey_icon_focus_hint);
        setVisibility(View.INVISIBLE);
        whiteBalanceScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Every touch on the scroller goes through the detector and returns its result, which
        // decides whether the event counts as handled.
        whiteBalanceScrollView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    /**
     * Uses GONE rather than the INVISIBLE set in init, so the view stops taking layout space until
     * showFocus shows it again.
     */
    public void cancel() {
        setVisibility(View.GONE);
        focusListener.onDismiss();
    }

    /**
     * Uses measured heights, so the range is meaningful only after layout.
     */
    private int maxScrollY() {
        float viewHeight = (float) whiteBalanceScrollView.getMeasuredHeight();
        return (int) (((float) scrollContentContainer.getMeasuredHeight()) - viewHeight);
    }

    private void animateShow() {
        // Built once and reused, scaling the frame from 1.2 down to 1.
        if (showAnimator == null) {
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
            showAnimator = ObjectAnimator.ofPropertyValuesHolder(focusContainer, holderX, holderY);
            showAnimator.setDuration(200);
        }
        showAnimator.start();
    }

    private boolean isTooMuchRight(MotionEvent e) {
        // Reads the frame's current X, so it must run after showFocus has moved the frame.
        return ((float) focusContainer.getMeasuredWidth()) + focusContainer.getX() > ((float) DeviceInfo.getScreenWidth());
    }

    public void showFocus(MotionEvent e) {
        // Taps within 100 dp of the top or 170 dp of the bottom change nothing.
        if (e.getY() < DeviceInfo.dipToPx(100.0f)) {
            return;
        }
        if (e.getY() > ((float) DeviceInfo.getScreenHeight()) - DeviceInfo.dipToPx(170.0f)) {
            return;
        }

        setVisibility(View.VISIBLE);
        // Centres the frame on the tap using its measured size.
        focusContainer.setX(e.getX() - focusContainer.getMeasuredWidth() / 2);
        focusContainer.setY(e.getY() - focusContainer.getMeasuredHeight() / 2);

        // Put the white balance bar on the side that still fits on screen
        FrameLayout.LayoutParams layoutParams = (LayoutParams) whiteBalanceScrollView.getLayoutParams();
        if (isTooMuchRight(e)) {
            layoutParams.gravity = Gravity.START;
        } else {
            layoutParams.gravity = Gravity.END;
        }
        whiteBalanceScrollView.setLayoutParams(layoutParams);
        // Starts the scroller halfway through its range, e.g. range 400 scrolls to 200.
        whiteBalanceScrollView.scrollTo(0, maxScrollY() / 2);
        dismissHandler.removeMessages(0);
        dismissHandler.sendEmptyMessageDelayed(0, SHOW_TIME);
        int w = focusImg.getWidth();
        int h = focusImg.getHeight();
        // Passes the focus icon's laid-out size along with the tap.
        focusListener.onFocusChanged(e,w,h);
        animateShow();
    }



    public void setOnFocusListener(FocusListener listener) {
        focusListener = listener;
    }

    public interface FocusListener {
        void onFocusChanged(MotionEvent e, int w, int h);

        void onDismiss();

        void onWhiteBalanceChanged(float progress);
    }
}
