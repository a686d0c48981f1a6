/*
 * Draws a white rounded rectangle with a 14dp corner radius and then draws the text in CLEAR mode.
 * Each glyph punches a see-through hole in the rectangle.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.component.ui.webview.ScreenUtils;

public class HollowTextView extends AppCompatTextView {

    private PorterDuffXfermode xfermode;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HollowTextView(Context context) {
        this(context, null);
    }

    public HollowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines CLEAR to this view's own pixels. When the layer is
        // restored, the holes show whatever lies behind the view.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(new RectF(0,0,getWidth(),getHeight()),
                ScreenUtils.dpToPx(14),
                ScreenUtils.dpToPx(14),
                paint);
        // The xfermode stays set on the TextView's own text paint after this draw, so later draws
        // also use it.
        getPaint().setXfermode(xfermode);
        super.onDraw(canvas);
        canvas.restore();
    }
}
