/*
 * A ViewPager whose swipe paging can be turned off with setScroll, and which starts enabled. When
 * paging is disabled it never intercepts touches from its children, and it consumes the touches
 * that reach it without moving the pages.
 */
package com.component.ui.weights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlideViewPager extends ViewPager {

    private boolean scrollEnabled;

    public SlideViewPager(@NonNull Context context) {
        super(context);

        scrollEnabled = true;
    }

    public SlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        scrollEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrollEnabled) {
            return super.onTouchEvent(e);
        }else{
            // Returning true consumes the event, so it does not pass up to the parent, while the
            // pages stay put.
            return true;
        }
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }
}
