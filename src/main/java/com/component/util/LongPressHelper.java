package com.component.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {

    /**
     * Calls the listener once the view has been held down for holdMillis; lifting or cancelling
     * the touch before then calls nothing. A listener that returns true has consumed the touch:
     * lifting the finger then clicks nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachLongPress(final Handler handler, final View view, final long holdMillis,
                                       final View.OnLongClickListener listener) {
        final boolean[] consumed = {false};
        final Runnable fire = new Runnable() {
            @Override
            public void run() {
                consumed[0] = listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        consumed[0] = false;
                        handler.postDelayed(fire, holdMillis);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(fire);
                        if (consumed[0]) {
                            v.setPressed(false);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
