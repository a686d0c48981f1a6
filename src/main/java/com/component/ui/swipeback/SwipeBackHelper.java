/*
 * Wraps an activity's content in a SwipeBackLayout, a sliding pane that can be dragged aside, and
 * switches the window background between transparent and white around that setup. attachSwipeBack
 * must run before wrapView, because wrapView adds children to the layout that attachSwipeBack
 * creates. The caller then places the layout returned by getSwipeBackLayout. The window and the
 * transparent flag are shared state: wrapView records the window and clears its background,
 * setOpaqueBackground paints it white, and restoreBackground turns it transparent again.
 */
package com.component.ui.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.component.ui.R;

import java.lang.reflect.Field;

public class SwipeBackHelper {
    private SwipeBackLayout swipeBackLayout;
    Window window;
    /**
     * True after setOpaqueBackground has painted the window white, false while it is transparent;
     * both methods check it so each one acts only on a change.
     */
    boolean transparent = false;

    public void attachSwipeBack(Activity activity, SlidingPaneLayout.PanelSlideListener callback) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        swipeBackLayout = new SwipeBackLayout(activity);
        try {
            // Sets SlidingPaneLayout's private overhang field to zero on the new layout through
            // reflection; any failure is printed and the layout keeps its default.
            Field overhangSize = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            overhangSize.setAccessible(true);
            overhangSize.set(swipeBackLayout, 0);// sliding border size
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeBackLayout.setPanelSlideListener(callback);
        swipeBackLayout.setSliderFadeColor(Color.TRANSPARENT);// background color
        swipeBackLayout.setShadowResourceLeft(R.drawable.base_swipe_back_shadow);// shadow
    }
    /**
     * Acts only when stop is true, wrapView has recorded a window and the background is currently
     * white.
     */
    public void restoreBackground(boolean stop) {
        if (window != null && stop && transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            transparent = false;
        }
    }

    public void setOpaqueBackground() {
        if (window != null && !transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            transparent = true;
        }
    }

    public void wrapView(Activity activity, View v, ViewGroup.LayoutParams lp, boolean isTransformable) {
        window = activity.getWindow();
        ViewGroup container = ((ViewGroup) window.getDecorView());
        Drawable background = container.getBackground();
        // The background is read from the decor before it is cleared, so it can still be handed to
        // the content view below.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        transparent = false;
        // An empty full-size view at index 0 sits behind the content view at index 1, which is the
        // panel the layout slides away.
        View decor = new View(activity);
        decor.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeBackLayout.addView(decor, 0);
        if (isTransformable) {
            v.setBackgroundDrawable(background);
        }
        if (lp != null) {
            swipeBackLayout.addView(v, 1, lp);
        } else {
            swipeBackLayout.addView(v, 1);
        }
        // Posting defers the white background to a later turn of the UI thread's message queue, so
        // the window stays transparent while the layout is first attached.
        swipeBackLayout.post(new Runnable() {
            @Override
            public void run() {
                setOpaqueBackground();
            }
        });
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
