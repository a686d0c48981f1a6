/*
 * Draws a crop overlay: a dimmed mask around a centered rectangle, a thin white border on that
 * rectangle, and thick L-shaped marks at its four corners. onLayout computes cropRect from the
 * view size and aspectRatio, and onDraw only reads it, so the rectangle changes only on a new
 * layout pass. The paints are built once in the constructor, and the single corner path is reset
 * and rebuilt on every draw.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmerex.PhotoX.util.DisplayUtils;

public class ImageEditView extends View {
    /**
     * Height-to-width factor: crop height is crop width times this value, so the default of about
     * 1.78 gives a box taller than it is wide. It is read only in onLayout, so a change takes
     * effect after the next layout.
     */
    public float aspectRatio = 1.7777778F;

    private Paint maskPaint; //遮罩画笔
    private Paint borderPaint; //边框画笔
    private Paint cornerPaint; //边角画笔

    private Path cornerPath;
    /**
     * Protected so subclasses can read the crop area; it is set in onLayout and read on every
     * draw.
     */
    protected RectF cropRect = new RectF(); //裁剪矩形
    private int viewWidth; //当前控件宽度
    private int viewHeight; //当前控件高度

    public ImageEditView(Context context) {
        this(context, null);
    }

    public ImageEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        // Black at alpha 189 of 255, roughly 74% opaque.
        maskPaint.setColor(Color.argb(189, 0, 0, 0));

        borderPaint = new Paint();
        borderPaint.setStrokeWidth(DisplayUtils.pxToDp(1.0F));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);

        cornerPaint = new Paint();
        // Raw pixel width, not converted from dp.
        cornerPaint.setStrokeWidth(8);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawBorderAndCorners(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        int centerX = viewWidth / 2; //水平中心
        int centerY = viewHeight / 2; //垂直中心
        int cropWidth = DisplayUtils.dpToPx(297.0F); //裁剪宽度
        // Example: if dpToPx(297) returns 891, the height is (int)(891 * 1.7777778) = 1584 px.
        int cropHeight = (int)(cropWidth * aspectRatio); //裁剪高度
        // Integer halving drops an odd pixel, so the rectangle can be one pixel smaller than
        // cropWidth or cropHeight. It stays centered even when it is larger than the view.
        cropRect.set(centerX - cropWidth / 2, centerY - cropHeight / 2,
                centerX + cropWidth / 2, centerY + cropHeight / 2);
    }


    //绘制遮罩
    private void drawMask(Canvas canvas) {
        Rect rect = new Rect();
        getLocalVisibleRect(rect);
        // Four strips cover everything outside cropRect. The top and bottom strips span the full
        // width, while the left and right strips span only the crop's vertical extent, so no area
        // is dimmed twice.
        canvas.drawRect(rect.left, rect.top, rect.right, cropRect.top, maskPaint);
        canvas.drawRect(rect.left, cropRect.bottom, rect.right, rect.bottom, maskPaint);
        canvas.drawRect(rect.left, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, rect.right, cropRect.bottom, maskPaint);
    }

    //绘制边框和四个角
    private void drawBorderAndCorners(Canvas canvas) {
        // A stroke is centered on the edge, so insetting by half its width keeps the whole border
        // inside cropRect.
        float borderOffsetWidth = borderPaint.getStrokeWidth() * 0.5f;
        canvas.drawRect(cropRect.left + borderOffsetWidth, cropRect.top + borderOffsetWidth,
                cropRect.right - borderOffsetWidth, cropRect.bottom - borderOffsetWidth , borderPaint);

        int cornerSize = DisplayUtils.dpToPx(21.0F);
        // Corners are pushed outward by half their stroke width so their inner edge lines up with
        // the crop edge instead of covering it.
        float cornerOffset = cornerPaint.getStrokeWidth() * 0.5f;

        cornerPath.reset();
        // Each corner is an open polyline: start cornerSize along one edge, draw to the corner,
        // then draw cornerSize along the other edge. Each moveTo starts a new contour, so the four
        // marks stay unconnected.
        cornerPath.moveTo(cropRect.left - cornerOffset, cropRect.top + cornerSize - cornerOffset);
        cornerPath.lineTo(cropRect.left - cornerOffset, cropRect.top - cornerOffset);
        cornerPath.lineTo(cropRect.left + cornerSize - cornerOffset, cropRect.top - cornerOffset);
        cornerPath.moveTo(cropRect.left - cornerOffset, cropRect.bottom - cornerSize + cornerOffset);
        cornerPath.lineTo(cropRect.left - cornerOffset, cropRect.bottom + cornerOffset);
        cornerPath.lineTo(cropRect.left + cornerSize - cornerOffset, cropRect.bottom + cornerOffset);
        cornerPath.moveTo(cropRect.right + cornerOffset, cropRect.top + cornerSize - cornerOffset);
        cornerPath.lineTo(cropRect.right + cornerOffset, cropRect.top - cornerOffset);
        cornerPath.lineTo(cropRect.right - cornerSize + cornerOffset, cropRect.top - cornerOffset);
        cornerPath.moveTo(cropRect.right + cornerOffset, cropRect.bottom - cornerSize + cornerOffset);
        cornerPath.lineTo(cropRect.right + cornerOffset, cropRect.bottom + cornerOffset);
        cornerPath.lineTo(cropRect.right - cornerSize + cornerOffset, cropRect.bottom + cornerOffset);

        canvas.drawPath(cornerPath, cornerPaint);
    }
}
