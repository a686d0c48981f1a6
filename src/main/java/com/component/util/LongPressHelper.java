package com.component.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressHelper {

    /**
     * Calls the listener once the view has been held down for holdMillis; lifting or cancelling
     * the touch before then calls nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachLongPress(final Handler handler, final View view, final long holdMillis,
                                       final View.OnLongClickListener listener) {
        final Runnable fire = new Runnable() {
            @Override
            public void run() {
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.postDelayed(fire, holdMillis);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(fire);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
