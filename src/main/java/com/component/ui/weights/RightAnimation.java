/*
 * Draws a white stroked circle and a check mark that is traced from its first point to its last as
 * an animation runs. onSizeChanged builds the check path, its PathMeasure and the paint from the
 * current size, so onDraw needs a size change to have happened first. onDraw copies the leading
 * progress fraction of the path and strokes it along with the circle. startAnimation moves
 * progress from 0 to 1 over 700 ms.
 */
package com.component.ui.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

public class RightAnimation extends View {

    private Paint paint;
    private int strokeWidth = 6;

    public RightAnimation(Context context) {
        this(context,null);
    }

    public RightAnimation(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RightAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private PathMeasure pathMeasure;
    private int viewWidth;
    private int viewHeight;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        buildPath();
    }

    private Path checkPath = new Path();
    private float pathLength;
    private Path segmentPath;

    //创建对号路径
    private void buildPath(){
        checkPath.reset();
        // Points are fractions of the size computed in integer math. A 62×62 view gives (18,31),
        // (28,44) and (46,26).
        checkPath.moveTo(9*viewWidth/31,viewHeight/2);
        checkPath.lineTo(7*viewWidth/15,22*viewHeight/31);
        checkPath.lineTo(23*viewWidth/31,13*viewHeight/31);

        pathMeasure = new PathMeasure(checkPath,false);

        pathLength = pathMeasure.getLength();

        //用于显示部分路径
        segmentPath = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    private void init(Context context){

    }


    private float progress;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //重置
        segmentPath.reset();
        segmentPath.lineTo(0,0);
        //计算当前路径位置
        float stop = pathLength * progress;
        // Copies the first stop pixels of the check into segmentPath, starting with a move so the
        // segment begins at the check's first point.
        pathMeasure.getSegment(0,stop,segmentPath,true);
        //绘制对号
        canvas.drawPath(segmentPath,paint);
        // Insetting the radius by half the stroke keeps the circle's stroke inside the view. A
        // width of 62 with stroke 6 gives 31 − 3 = 28.
        canvas.drawCircle(viewWidth/2,viewHeight/2,viewWidth/2 - strokeWidth/2,paint);
    }

    public void startAnimation(){
        // Each call starts a new animator, so the check is traced again from empty.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress  = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.setDuration(700);
        animator.start();
    }
}
