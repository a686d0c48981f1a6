/*
 * Draws optional border lines along the edges of a host view, configured from DrawLineWidget XML
 * attributes. The host creates the delegate, calls init with its context and attributes to read
 * the settings and build the fill paint, then calls drawLines from its own drawing with its
 * canvas. Margins shorten horizontal lines at their left and right ends and vertical lines at
 * their top and bottom.
 */
package com.component.ui.weights.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.component.ui.R;

public class DrawLineDelegate {
    private int lineColor;
    private boolean drawTopLine;
    private boolean drawBottomLine;
    private boolean drawLeftLine;
    private boolean drawRightLine;
    private Paint paint;

    /**
     * -1 marks a margin as unset; drawLines treats any negative margin as zero, so the line runs
     * the full edge.
     */
    private int lineLeftMargin = -1;
    private int lineTopMargin = -1;
    private int lineRightMargin = -1;
    private int lineBottomMargin = -1;

    /**
     * By default only the bottom line is drawn.
     */
    public DrawLineDelegate() {
        lineColor = (0xffffffff);
        drawTopLine = false;
        drawBottomLine = true;
        drawLeftLine = false;
        drawRightLine = false;
        paint = null;
    }

    public void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DrawLineWidget);
            lineColor = array.getColor(R.styleable.DrawLineWidget_dlw_lineColor, 0xffffffff);

            drawTopLine = array.getBoolean(R.styleable.DrawLineWidget_drawTopLine, drawTopLine);
            drawBottomLine = array.getBoolean(R.styleable.DrawLineWidget_drawBottomLine, drawBottomLine);
            drawLeftLine = array.getBoolean(R.styleable.DrawLineWidget_drawLeftLine, drawLeftLine);
            drawRightLine = array.getBoolean(R.styleable.DrawLineWidget_drawRightLine, drawRightLine);

            lineLeftMargin = array.getDimensionPixelSize(R.styleable.DrawLineWidget_lineLeftMargin, lineLeftMargin);
            lineTopMargin = array.getDimensionPixelSize(R.styleable.DrawLineWidget_lineTopMargin, lineTopMargin);
            lineRightMargin = array.getDimensionPixelSize(R.styleable.DrawLineWidget_lineRightMargin, lineRightMargin);
            lineBottomMargin = array.getDimensionPixelSize(R.styleable.DrawLineWidget_lineBottomMargin, lineBottomMargin);

            // 0xffffffff works as the not-set marker: a color read as opaque white, whether absent
            // or given as white, is replaced by the C03 resource color.
            if (lineColor == 0xffffffff) {
                lineColor = context.getResources().getColor(R.color.C03);
            }
            array.recycle();
        }

        // The paint is built even when attrs is null, and drawLines draws with it, so init must
        // run before drawLines.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawLines(View view, Canvas canvas) {
        if (drawTopLine || drawBottomLine || drawLeftLine || drawRightLine) {
            canvas.save();
            int width = view.getWidth();
            int height = view.getHeight();
            // Example: width 100, lineLeftMargin 16 and lineRightMargin -1 give startX 16 and endX
            // 100, so the top and bottom lines span x 16 to 100.
            int startX = lineLeftMargin >= 0 ? lineLeftMargin : 0;
            int endX = lineRightMargin >= 0 ? width - lineRightMargin : width;
            int startY = lineTopMargin >= 0 ? lineTopMargin : 0;
            int endY = lineBottomMargin >= 0 ? height - lineBottomMargin : height;
            if (drawTopLine) {
                canvas.drawLine(startX, 1, endX, 1, paint);
            }
            if (drawBottomLine) {
                canvas.drawLine(startX, height - 1, endX, height - 1, paint);
            }
            if (drawLeftLine) {
                canvas.drawLine(1, startY, 1, endY, paint);
            }
            if (drawRightLine) {
                canvas.drawLine(width - 1, startY, width - 1, endY, paint);
            }
            canvas.restore();
        }
    }
}
