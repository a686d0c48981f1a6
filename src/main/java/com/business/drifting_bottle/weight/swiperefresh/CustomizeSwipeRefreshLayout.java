package com.business.drifting_bottle.weight.swiperefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that also tells its listener when a pull first reaches the refresh point.
 */
public class CustomizeSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        void onPullReached();
    }

    private OnRefreshListener listener;
    private float downY = -1;
    private boolean reached;

    public CustomizeSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomizeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Where the indicator stops, from the top; scale grows it as it comes.
     */
    public void setIndicatorOffset(boolean scale, int end) {
        setProgressViewEndTarget(scale, end);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return super.onTouchEvent(ev);
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                reached = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // the spinner follows half the finger's travel
                if (!reached && downY >= 0 && !isRefreshing()
                        && (ev.getY() - downY) / 2 > getProgressViewEndOffset()) {
                    reached = true;
                    if (listener != null) {
                        listener.onPullReached();
                    }
                }
                break;
            default:
                downY = -1;
                break;
        }
    }
}
