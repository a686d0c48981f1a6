/*
 * Tells an optional listener about each touch-down on the list before normal dispatch. This lets a
 * caller hide the keyboard when the user touches the chat list, while scrolls and clicks still
 * reach the RecyclerView unchanged.
 */
package com.business.chat.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchListenRecyclerView extends RecyclerView {

    /**
     * Stays null until setOnHideKeyBoardListener is called; while null, touches are only passed
     * on.
     */
    private OnHideKeyBoardListener hideKeyBoardListener;

    public TouchListenRecyclerView(Context context) {
        super(context);
    }

    public TouchListenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListenRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            // Only ACTION_DOWN fires the callback; moves, ups and extra pointers fall through to
            // default.
            case MotionEvent.ACTION_DOWN:
                if (null != hideKeyBoardListener) {
                    hideKeyBoardListener.onHideKeyBoard();
                }
                break;
            default:
                break;
        }

        // Always delegates, so the callback never consumes the gesture.
        return super.dispatchTouchEvent(e);
    }

    public void setOnHideKeyBoardListener(OnHideKeyBoardListener listener) {
        hideKeyBoardListener = listener;
    }

    public interface OnHideKeyBoardListener {
        void onHideKeyBoard();
    }
}
