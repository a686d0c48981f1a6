/*
 * Draws a rounded-rectangle track and a progress stroke that runs clockwise around it, with an
 * optional dot at the stroke's tip. The stroke starts just right of the top-left corner and goes
 * along the top, right, bottom and left edges. getPoint, run from onMeasure, turns the measured
 * content size into the straight-edge endpoints and corner arc rectangles that onDraw reuses.
 * onDraw maps progress/maxProgress to a distance along a perimeter of twice width plus height, and
 * picks the edge from that fraction. setProgress sets the value at once, while animateProgress
 * tweens it with one reused ValueAnimator and tells the listener when the maximum is reached.
 */
package com.component.ui.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.component.ui.R;

public class RectProgressView extends View {

    //边框尺寸
    private int defaultStrokeWidth = 5;
    //默认正常颜色
    private int maxColor = Color.TRANSPARENT;
    //默认进度颜色
    private int curColor = Color.BLUE;
    //默认帽子颜色
    private int thumbColor = Color.RED;
    //默认最大进度
    private float maxProgress = 100;
    //默认当前进度
    private float progress;


    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint thumbPaint;

    private Path progressPath;

    /**
     * Tip of the progress stroke, set in onDraw and used as the thumb centre.
     */
    private float pointX,pointY;
    //帽子大小
    private float thumbRadius = defaultStrokeWidth;
    //是否绘制帽子
    private boolean showThumb = false;
    //线宽
    private float progressWidth;
    //圆角
    private float cornerRadius;
    //周长
    private float perimeter;

    private RectF boundsRect,topRightArcRect,bottomRightArcRect,bottomLeftArcRect;
    private ValueAnimator animator;

    /**
     * Called from the animation update when progress equals maxProgress; setProgress does not call
     * it.
     */
    OnProgressFinishListener progressListener;

    public RectProgressView(Context context) {
        this(context,null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initPaints so the paints and padding use the XML values.
        // Missing ones fall back to the field defaults, and cornerRadius falls back to 0.
        final TypedArray typedArray =context.obtainStyledAttributes(attrs, R.styleable.RectProgressView, defStyleAttr, 0);
        progressWidth = typedArray.getDimensionPixelSize(R.styleable.RectProgressView_progress_width,defaultStrokeWidth);
        maxColor = typedArray.getColor(R.styleable.RectProgressView_max_color,maxColor);
        curColor = typedArray.getInt(R.styleable.RectProgressView_cur_color,curColor);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RectProgressView_corner_radius,0);
        typedArray.recycle();
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(curColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(maxColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(progressWidth);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(progressWidth);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor);

        // Each side's padding grows by half the stroke width because a stroke is centred on its
        // path; without this, half of the outer border would lie outside the view. Integer
        // division applies, so a 5px stroke adds 2px per side.
        setPadding(getPaddingLeft() + (int)progressWidth /2,
                getPaddingTop() + (int) progressWidth /2,
                getPaddingRight() + (int) progressWidth /2,
                getPaddingBottom() + (int) progressWidth /2);
    }

    private int measuredWidth,measuredHeight;
    int contentWidth,contentHeight;
    private float contentWidthF,contentHeightF;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension replaces what the super call measured. getPoint runs right after so
        // the geometry matches the latest size and padding, and onDraw depends on the rectangles
        // it creates.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        getPoint();
    }

    private void getPoint() {
        // Content is the area inside the padding. Each straight edge's ends are inset by
        // cornerRadius so the straight segments stop where the corner arcs begin.
        contentWidth = measuredWidth - getPaddingRight() - getPaddingLeft();
        contentHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
        topStartX = getPaddingLeft() + cornerRadius;
        topStartY = getPaddingTop();

        topEndX = contentWidth + getPaddingLeft() - cornerRadius;
        topEndY = getPaddingTop();

        rightStartX = contentWidth + getPaddingLeft();
        rightStartY = getPaddingTop() + cornerRadius;

        rightEndX = contentWidth + getPaddingLeft();
        rightEndY = contentHeight + getPaddingTop() - cornerRadius;

        bottomStartX = contentWidth + getPaddingLeft() - cornerRadius;
        bottomStartY = contentHeight + getPaddingTop();

        bottomEndX = getPaddingLeft() + cornerRadius;
        bottomEndY = contentHeight + getPaddingTop();

        leftStartX = getPaddingLeft();
        // leftEndY is the lower end of the left straight edge and leftStartY the upper one. The
        // stroke climbs from the first toward the second.
        leftEndY = contentHeight + getPaddingTop() - cornerRadius;

        leftEndX = getPaddingLeft();
        leftStartY = getPaddingTop() + cornerRadius;


        contentWidthF = contentWidth;
        contentHeightF = contentHeight;

        boundsRect = new RectF(getPaddingLeft(),getPaddingTop(),
                getPaddingLeft() +contentWidth,
                getPaddingTop()+contentHeight);

        // Each arc rectangle is a square of side 2 × cornerRadius in its corner, so a 90° arc
        // inside it joins two straight edges. There is no top-left one: a partial stroke stops on
        // the left edge, and the full case uses addRoundRect.
        topRightArcRect = new RectF(topEndX - cornerRadius,topEndY,rightStartX,rightStartY+cornerRadius);
        bottomRightArcRect = new RectF(bottomStartX - cornerRadius,rightEndY - cornerRadius,rightEndX,bottomStartY);
        bottomLeftArcRect = new RectF(leftStartX,leftEndY - cornerRadius,bottomEndX+cornerRadius,bottomEndY);
    }

    float topStartX,topStartY,topEndX,topEndY;
    float rightStartX,rightStartY,rightEndX,rightEndY;
    float bottomStartX,bottomStartY,bottomEndX,bottomEndY;
    float leftStartX,leftStartY,leftEndX,leftEndY;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track is drawn first so the progress stroke covers it. With the default transparent
        // maxColor it cannot be seen.
        canvas.drawRoundRect(boundsRect,cornerRadius,cornerRadius,backgroundPaint);

        // The perimeter uses full side lengths and ignores the rounding, so the thresholds below
        // fall at the rectangle's corners. For content 200 by 100 the perimeter is 600: the top
        // holds fractions below 1/3, the right below 1/2 and the bottom below 5/6.
        perimeter = (contentWidthF +contentHeightF)*2;

        // A fresh path is built every frame. moveTo fixes the start point that every branch
        // extends.
        progressPath = new Path();
        progressPath.moveTo(topStartX,topStartY);
        if(progress/maxProgress>0) {
            if (progress / maxProgress < contentWidthF/perimeter) {
                // Distance along the top from the inset start. With padding 2, radius 10 and
                // fraction 0.25 of 600, this is 12 + 150 = 162. It is clamped to topEndX (192) so
                // the tip never enters the corner.
                pointX = topStartX + perimeter*progress/maxProgress ;
                if (pointX > topEndX) pointX = topEndX;
                pointY = topStartY;
                progressPath.lineTo(pointX, pointY);
            } else if (progress / maxProgress < (contentHeightF + contentWidthF) / perimeter) {
                //右边
                pointX = rightStartX;
                // Distance past the top edge, measured down from the arc's end. Fraction 0.4 gives
                // 240 − 200 = 40, so pointY = 12 + 40 = 52, clamped to the straight part.
                pointY = rightStartY + perimeter*progress/maxProgress - contentWidthF;
                if(pointY < rightStartY)pointY = rightStartY;
                if(pointY > rightEndY) pointY = rightEndY;

                progressPath.lineTo(topEndX,topEndY);
                // arcTo with forceMoveTo false joins the line to the arc. Starting at 270° and
                // sweeping 90° draws the top-right quarter clockwise.
                progressPath.arcTo(topRightArcRect,270,90,false);
                //右上角
                progressPath.lineTo(pointX,pointY);
            } else if (progress / maxProgress < (contentWidthF*2 + contentHeightF) / perimeter) {
                //底边
                pointX = leftStartX + perimeter - contentHeightF - perimeter*progress/maxProgress;
                // The x computed above measures back from the right end of the bottom edge.
                // Fraction 0.6 gives 360, so pointX = 2 + 600 − 100 − 360 = 142, which is 60px
                // left of the right side at 202. The clamps keep it on the straight part.
                if (pointX > bottomStartX) pointX = bottomStartX;
                if (pointX < bottomEndX) pointX = bottomEndX;
                pointY = bottomStartY;

                progressPath.lineTo(topEndX,topEndY);
                progressPath.arcTo(topRightArcRect,270,90,false); //右上角
                progressPath.lineTo(rightEndX,rightEndY);
                progressPath.arcTo(bottomRightArcRect,0,90,false);
                progressPath.lineTo(pointX,pointY);
            }else if (progress / maxProgress < 1) {
                //左边
                pointX = leftStartX;
                // Climbing the left edge: fraction 0.9 gives 540, so pointY = 2 + 600 − 540 = 62,
                // which is 40px above the bottom at 102. The clamps keep the tip between the
                // bottom-left arc's end and the top-left corner.
                pointY = topStartY + perimeter - perimeter*progress/maxProgress;
                if (pointY > leftEndY) pointY = leftEndY;
                if (pointY < leftStartY) pointY = leftStartY;

                progressPath.lineTo(topEndX,topEndY);
                progressPath.arcTo(topRightArcRect,270,90,false); //右上角
                progressPath.lineTo(rightEndX,rightEndY);
                progressPath.arcTo(bottomRightArcRect,0,90,false);//右下角
                progressPath.lineTo(bottomEndX,bottomEndY);
                // Bottom-left quarter, from 90° sweeping to 180°, ending on the left edge.
                progressPath.arcTo(bottomLeftArcRect,90,90,false);
                progressPath.lineTo(pointX,pointY);
            }else if(progress / maxProgress>=1){
                // At or past the maximum, the whole outline including the top-left corner is drawn
                // as one closed round rectangle.
                progressPath.addRoundRect(boundsRect,cornerRadius,cornerRadius, Path.Direction.CW);
            }
        }else{
            // Zero or negative progress draws a zero-length path and parks the thumb at the top
            // start.
            pointX = topStartX;
            pointY = topStartY;

            progressPath.lineTo(topStartX,topStartY);
        }
        canvas.drawPath(progressPath,progressPaint);

        if(showThumb){
            canvas.drawCircle(pointX,pointY,thumbRadius*0.6f,thumbPaint);
        }
    }

    /**
     * 测量宽
     */
    private int measureWidth(int widthMeasureSpec){
        // EXACTLY takes the given size. Otherwise the result is padding plus the suggested
        // minimum, and under AT_MOST the larger of that and the limit, so wrap_content fills the
        // available space (padding 4 with limit 300 gives 300). UNSPECIFIED yields padding plus
        // the minimum.
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        result += getPaddingLeft() + getPaddingRight();

        if (specMode == MeasureSpec.EXACTLY) {
            // 精确的值:EXACTLY
            // 包括:明确指定width/height以及match_parent
            result = specSize;
        }else{
            //wrap_content,让View自己根据已有内容设置宽高
            result += getSuggestedMinimumWidth();
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.max(result, specSize);
            }
        }
        return result;
    }
    /**
     * 测量高
     */
    private int measureHeight(int heightMeasureSpec){
        // Same rules as measureWidth, applied to height.
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        result += getPaddingTop() + getPaddingBottom();

        if (specMode == MeasureSpec.EXACTLY) {
            // 精确的值:EXACTLY
            // 包括:明确指定width/height以及match_parent这两种模式
            result = specSize;

        }else{
            //wrap_content,让View自己根据已有内容设置宽高
            result += getSuggestedMinimumHeight();
            if (specMode == MeasureSpec.AT_MOST){
                result = Math.max(result, specSize);
            }
        }
        return result;
    }

    /**
     * 动态设置进度.
     */
    public void setProgress(float progress){
        // Values above maxProgress are capped. postInvalidate schedules the redraw and may be
        // called from threads other than the UI thread.
        this.progress = progress > maxProgress ? maxProgress : progress;
        postInvalidate();
    }

    /**
     * 动画显示进度
     */
    public void animateProgress(float target, int duration){
        // The target is clamped to the range 0 to maxProgress. The tween starts from the current
        // progress, so a call made mid-animation continues from where the stroke is.
        if(target<0) target = 0;
        if(target > maxProgress) target = maxProgress;
        if(target<=maxProgress){
            // One animator is created lazily and reused. Cancelling it and removing its old update
            // listeners stops earlier calls from also driving progress or stacking duplicate
            // listeners.
            if(animator == null){
                animator = ValueAnimator.ofFloat(progress,target);
            }
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.setFloatValues(progress,target);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    // Equal consecutive values skip the redraw. The listener fires only when the
                    // animated value equals maxProgress.
                    if(progress == currentValue)return;
                    progress = currentValue;
                    postInvalidate();
                    if(progress == maxProgress){
                        if(progressListener!=null){
                            progressListener.onFinished();
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int max){
        // Does not redraw or re-cap progress; the new maximum applies at the next draw or progress
        // call.
        this.maxProgress = max;
    }

    public void setOnProgressListen(OnProgressFinishListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface OnProgressFinishListener{
        void onFinished();
    }
}
