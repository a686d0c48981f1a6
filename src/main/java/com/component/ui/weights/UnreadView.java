package com.component.ui.weights;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The unread-count badge: hidden at 0, the number up to 99, "99+" above.
 */
public class UnreadView extends TextView {

    public UnreadView(Context context) {
        this(context, null);
    }

    public UnreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#f64c4c"));
            badge.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            setBackground(badge);
        }
    }

    public void setUnreadNum(int num) {
        if (num <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setText(num > 99 ? "99+" : String.valueOf(num));
        setVisibility(View.VISIBLE);
    }
}
