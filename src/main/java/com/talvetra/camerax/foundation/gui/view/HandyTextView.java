/*
 * A TextView that shows null text as empty and ignores exceptions thrown while setting text or
 * drawing. If measuring throws, it clears the text and measures again, so a failing text leaves an
 * empty view.
 */
package com.talvetra.camerax.foundation.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends android.widget.TextView {
    public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyTextView(Context context) {
        super(context);
    }

    public void setText(CharSequence text, BufferType type) {
        try {
            // Null becomes "", so callers may pass null.
            super.setText(text == null ? "" : text, type);
        } catch (Exception e) {
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            // Retries with empty text; an exception from this second measure is not caught.
            setText("");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable th) {
        }
    }

    protected CharSequence replace(CharSequence text) {
        new SpannableStringBuilder(text);
        return text;
    }
}
