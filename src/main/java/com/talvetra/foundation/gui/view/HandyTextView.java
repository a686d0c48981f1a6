/*
 * A TextView that stops errors from measuring, drawing and setting text from escaping. A failed
 * measure clears the text and measures again, a failed draw draws nothing, and null text is stored
 * as an empty string.
 */
package com.talvetra.foundation.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {
    public HandyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyTextView(Context context) {
        super(context);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Clearing the text goes through the setText override below. The second measure is not
            // wrapped, so if it fails too, that error is thrown.
            setText("");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {

        }
    }

    @Override public void setText(CharSequence text, BufferType type) {
        try {
            // TextView's one-argument setText also ends up in this overload, so null passed there
            // becomes an empty string as well.
            super.setText(text == null ? "" : text, type);
        } catch (Exception e) {

        }
    }
}
