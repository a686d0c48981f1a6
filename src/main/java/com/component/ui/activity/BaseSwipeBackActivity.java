/*
 * Activity base that, when isSwipeBackEnabled returns true, wraps every content view in a
 * swipe-back layout from SwipeBackHelper. Dragging the page fully open then finishes the activity
 * with a slide-out animation. A single panel listener turns slide offsets into onSwipeStart and
 * onSwipeEnd callbacks, posted to the panel. A flag pairs each posted start with one posted end.
 * isSwipeBackEnabled decides whether content is wrapped at all, while isSwipeEnabled is passed
 * into wrapView.
 */
package com.component.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.component.ui.R;
import com.component.ui.swipeback.SwipeBackHelper;
import com.component.util.UiUtils;

public class BaseSwipeBackActivity extends AppCompatActivity {

    /**
     * Stays null while swipe-back is disabled; otherwise a new helper replaces it on each
     * setContentView call.
     */
    private SwipeBackHelper swipeBackHelper;
    private SlidingPaneLayout.PanelSlideListener panelSlideListener = new SlidingPaneLayout
        .PanelSlideListener() {
        // True while no swipe is under way. The first positive offset clears it; ending the swipe
        // sets it again, so onSwipeStart is posted once per gesture.
        private boolean swipeStartPending = true;

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // Passes true whenever the panel is off its resting position, false when it is back at
            // zero.
            swipeBackHelper.restoreBackground(slideOffset != 0f);
            // Example: offsets 0.2, 0.6 and then 0 post onSwipeStart at 0.2 only, and onSwipeEnd
            // at 0 with the flag reset.
            if (swipeStartPending && slideOffset > 0f) {
                swipeStartPending = false;
                panel.post(new Runnable() {
                    @Override
                    public void run() {
                        onSwipeStart();
                    }
                });
            }
            if (slideOffset == 0f) {
                swipeStartPending = true;
                panel.post(new Runnable() {
                    @Override
                    public void run() {
                        onSwipeEnd();
                    }
                });
            }
        }

        @Override
        public void onPanelOpened(View panel) {
            // A fully opened panel means the page was swiped away, so the activity finishes.
            finishWithSlideOut();
        }

        @Override
        public void onPanelClosed(View panel) {
            swipeBackHelper.setOpaqueBackground();
            // If the flag is already true, an end was posted (for instance at offset 0) or no
            // swipe started. Returning here avoids a second onSwipeEnd.
            if (swipeStartPending) {
                return;
            }
            swipeStartPending = true;
            panel.post(new Runnable() {
                @Override
                public void run() {
                    onSwipeEnd();
                }
            });
        }
    };

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (isSwipeBackEnabled()) {
            initSwipeBack();
        }
        // Falls back to the plain content view when swipe-back is off or the helper produced no
        // layout.
        if (swipeBackHelper == null || swipeBackHelper.getSwipeBackLayout() == null) {
            super.setContentView(layoutResID);
        } else {
            View content = LayoutInflater.from(this).inflate(layoutResID, null);
            // The inflated content goes inside the swipe-back layout, which then becomes the
            // activity's content view.
            swipeBackHelper.wrapView(this, content, null, isSwipeEnabled());
            super.setContentView(swipeBackHelper.getSwipeBackLayout());
        }
    }

    @Override
    public void setContentView(View view) {
        if (isSwipeBackEnabled()) {
            initSwipeBack();
        }
        if (swipeBackHelper == null || swipeBackHelper.getSwipeBackLayout() == null) {
            super.setContentView(view);
        } else {
            swipeBackHelper.wrapView(this, view, null, isSwipeEnabled());
            super.setContentView(swipeBackHelper.getSwipeBackLayout());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isSwipeBackEnabled()) {
            initSwipeBack();
        }
        if (swipeBackHelper == null || swipeBackHelper.getSwipeBackLayout() == null) {
            super.setContentView(view, params);
        } else {
            swipeBackHelper.wrapView(this, view, params, isSwipeEnabled());
            super.setContentView(swipeBackHelper.getSwipeBackLayout());
        }
    }

    private void initSwipeBack() {
        swipeBackHelper = new SwipeBackHelper();
        swipeBackHelper.attachSwipeBack(this, panelSlideListener);
    }

    protected void finishWithSlideOut() {
        finish();
        if (isSwipeBackEnabled()) {
            // No enter animation; the slide-out-right exit plays only when swipe-back is enabled.
            overridePendingTransition(0, R.anim.base_activity_slide_out_right_finish);
        }
    }

    protected boolean isSwipeEnabled() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void onSwipeEnd() {
    }

    /**
     * Called when swiping starts, i.e. when a top activity starts being offset from
     * its original bounds.
     */
    @CallSuper
    protected void onSwipeStart() {
        // @CallSuper obliges overrides to call this, so the soft keyboard is still hidden as a
        // swipe begins.
        UiUtils.hideSoftInput(BaseSwipeBackActivity.this);
    }
}
