/*
 * FrameLayout that logs each touch dispatch, intercept and touch result, and claims every event
 * that reaches its own onTouchEvent.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TextFrameLayout extends FrameLayout {
    private String logTag = TextFrameLayout.class.getSimpleName();

    public TextFrameLayout(Context context) {
        super(context);
    }

    public TextFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean s = super.onTouchEvent(ev);
        Log.i(logTag, "onTouchEvent() event type:" + ev.getAction() + ",isOnTouchEvent:" + s);
        // Returning true regardless of the parent's result keeps the rest of the gesture coming to
        // this layout. It also stops the event from bubbling up to its parents.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        Log.i(logTag, "onInterceptTouchEvent() event type:" + ev.getAction() + ",isIntercept:" + isIntercept);
        return isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isdispatch = super.dispatchTouchEvent(ev);
        Log.i(logTag, "dispatchTouchEvent() event type:" + ev.getAction() + ",isDispatch:" + isdispatch);
        return isdispatch;
    }
}
