/*
 * Draws a progress ring over the round image that CircleImageView paints in super.onDraw, then a
 * filled inner disc, a progress arc or pie starting at 12 o'clock, and an optional centred bitmap
 * icon. The constructor reads colours, sizes, mode and icon from XML attributes. Setters only
 * change fields, except setProgress, which clamps and posts a redraw. In gradient mode a
 * background thread turns the shader angle by 10 degrees every 50 ms and posts redraws until
 * detaching clears the running flag.
 */
package com.zenmerex.PhotoX.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.component.ui.weights.CircleImageView;
import com.zenmerex.PhotoX.R;

public class CircleProgressBar extends CircleImageView {

    private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 圆环的颜色
     */
    private int circleColor;
    /**
     * Rotation in degrees applied to the gradient shader. It starts at -90 so the gradient begins
     * at the top, and the rotation thread advances it modulo 360.
     */
    private float startAngle = -90;

    /**
     * 圆环进度的颜色
     */
    private int progressColor;

    /**
     * draw circle by draw_mode
     */
    private int drawMode;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * When true, a draw in gradient mode starts the rotation thread. Change it with setRotate.
     */
    private boolean autoRotate = true;

    /**
     * 进度
     */
    private float progress;

    /**
     * the max of progress
     */
    private float max;

    /**
     * 当前进度
     */
    public synchronized double getProgress() {
        // The stored float is widened to double on return.
        return progress;
    }

    /**
     * @param max 最大进度
     */
    synchronized public void setMax(float max) {
        // Negative values are rejected. Zero is accepted.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    synchronized public double getMax() {
        return this.max;
    }

    private ValueAnimator animator;
    /**
     * Volatile because the rotation thread reads it on every loop pass. It also keeps
     * startRotation from launching a second thread.
     */
    private volatile boolean running;

    /**
     * 回调接口
     */
    OnCircleProgressListener listener;


    private boolean gradient;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        // The TypedArray must be recycled once all values are read, which happens after the last
        // getter below.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleColor, 0xFF47D8AF);
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleProgressColor, 0xFFFFFFFF);
        textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_textColor, 0xFFFFFFFF);
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_textSize, 40);
        roundWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_roundWidth, 3);
        // Read as an integer, so a fractional max can only come from setMax.
        max = mTypedArray.getInteger(R.styleable.CircleProgressBar_max, 100);
        gradient = mTypedArray.getBoolean(R.styleable.CircleProgressBar_gradient, false);
        animate = mTypedArray.getBoolean(R.styleable.CircleProgressBar_animate, true);
        fillColor = mTypedArray.getColor(R.styleable.CircleProgressBar_fillColor, Color.TRANSPARENT);
        imageWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_imageWidth, 0);
        imageHeight = mTypedArray.getDimension(R.styleable.CircleProgressBar_imageHeight, 0);
        fillColor = mTypedArray.getColor(R.styleable.CircleProgressBar_fillColor, Color.TRANSPARENT);
        // -1 means no icon, and onDraw skips the bitmap step in that case.
        imageResId = mTypedArray.getResourceId(R.styleable.CircleProgressBar_imageIcon, -1);
        // 0 draws a stroked arc and 1 draws a filled pie slice. Any other value draws no progress.
        drawMode = mTypedArray.getInt(R.styleable.CircleProgressBar_draw_mode, 0);
        mTypedArray.recycle();
    }

    private boolean animate;
    private float textSize;
    private int fillColor;
    private float imageWidth;
    private float imageHeight;
    private int imageResId;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画最外层的大圆环
         */
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Both coordinates use getWidth, so the ring is centred only on a square view. The stroke
        // straddles its path, so the radius is pulled in by half the width. For example, width 200
        // and roundWidth 10 give centre 100 and radius 95, so the stroke spans 90 to 100.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        // Clears any sweep gradient left on the shared paint by the previous draw, so the track
        // uses a plain colour.
        paint.setShader(null);
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        // Turns on anti-aliasing and bitmap filtering for every later draw on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环


        // The fill reaches the inner edge of the ring. With the example above it is 100 - 10 = 90.
        int circleRadius = (int) (centre - roundWidth);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centre, centre, circleRadius, paint);

        paint.setColor(progressColor);
        // Same radius as the track, so the progress arc lies exactly over it.
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限



        // Gradient mode forces a full ring (progress = max = 100) and animates by rotating the
        // shader, not the arc. This overrides setProgress and setMax while it is on. The shader
        // stays on the paint for the rest of this draw, including the icon.
        if (gradient) {
            //扇形
            Matrix gradientMatrix = new Matrix();
            gradientMatrix.setRotate(startAngle, centre, centre);
            // Null positions spread the four colours evenly around the circle. The first and last
            // colours match, so the wrap point shows no seam.
            Shader sweepGradient = new SweepGradient(centre, centre, new int[]{0xFFFF1E5D, 0xFFFFC500, 0xFFFFC500, 0xFFFF1E5D}, null);
            sweepGradient.setLocalMatrix(gradientMatrix);
            paint.setShader(sweepGradient);
            progress = 100;
            max = 100;
            // Safe to call on every frame because startRotation returns at once while a thread is
            // running.
            if (autoRotate) {
                startRotation();
            }
        }


        switch (drawMode) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE); // 用于设置图形内部是否填充，这里设置空心
                // The sweep runs clockwise from the top and is 360 * progress / max degrees. For
                // example, progress 25 and max 100 give 90 degrees, from 12 to 3 o'clock.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint); // 根据进度画圆弧
            }
            break;

            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The pie is skipped at zero progress.
                if (progress != 0)
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint); // 根据进度画圆弧
                break;
            }
        }


        if (imageResId != -1) {
            // The resource is decoded again on every draw.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            RectF dist = new RectF();
            // The icon rect is centred and clamped to the view. For example, height 100 and
            // imageHeight 40 give top 30 and bottom 70. With the default imageHeight 0, the rect
            // has no height.
            dist.top = (getHeight() - imageHeight) / 2 < 0 ? 0 : (getHeight() - imageHeight) / 2;
            dist.bottom = (dist.top + imageHeight) > getHeight() ? getHeight() : (dist.top + imageHeight);
            dist.left = (getWidth() - imageWidth) / 2 < 0 ? 0 : (getWidth() - imageWidth) / 2;
            dist.right = (dist.left + imageWidth) > getWidth() ? getWidth() : (dist.left + imageWidth);

            Rect size = new Rect();
            size.top = 0;
            size.bottom = bitmap.getHeight();
            size.left = 0;
            size.right = bitmap.getWidth();
            canvas.drawBitmap(bitmap, size, dist, paint);
        }
    }


    public void cancelAnimation() {
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        // Clearing the flag ends the rotation loop after its current sleep.
        running = false;
    }


    /**
     * 获取圆形的颜色
     */
    public int getCricleColor() {

        return circleColor;
    }

    /**
     * 设置圆形的颜色
     */
    public void setCricleColor(int circleColor) {

        // Like the other setters here, this does not invalidate, so the change shows on the next
        // onDraw.
        this.circleColor = circleColor;
    }

    /**
     * 获取圆形进度条的颜色
     */
    public int getCricleProgressColor() {

        return progressColor;
    }

    /**
     * 设置圆形进度条的颜色
     */
    public void setCricleProgressColor(int progressColor) {

        this.progressColor = progressColor;
    }

    /**
     * 获取字体的颜色
     */
    public int getTextColor() {

        return textColor;
    }

    /**
     * 设置字体的颜色
     */
    public void setTextColor(int textColor) {

        this.textColor = textColor;
    }

    /**
     * 获取字体的大小
     */
    public float getTextSize() {

        return textSize;
    }

    /**
     * 设置字体的大小
     */
    public void setTextSize(float textSize) {

        this.textSize = textSize;
    }

    /**
     * 获取圆环的宽度
     */
    public float getRoundWidth() {

        return roundWidth;
    }

    /**
     * 设置圆环的宽度
     */
    public void setRoundWidth(float roundWidth) {

        this.roundWidth = roundWidth;
    }

    public void setGradient(boolean gradient) {
        // Once gradient mode is on, the next draw sets progress and max to 100. Turning it off
        // later leaves them at 100.
        this.gradient = gradient;
    }

    public void setRotate(boolean rotate) {
        // Only controls whether rotation starts. A thread that is already running keeps going
        // until detach.
        this.autoRotate = rotate;
    }

    private void startRotation() {
        // Sets the flag before starting the thread so that repeated draws launch only one thread.
        if (!running) {
            running = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        // Java's % keeps the sign. From -90 the angle steps -80, ... 0, 10, ...
                        // 350, then 360 % 360 = 0, which is one full turn every 36 steps, or about
                        // 1.8 s.
                        startAngle += 10;
                        startAngle = startAngle % 360;
                        // postInvalidate is used because this runs off the UI thread.
                        postInvalidate();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            // An interrupt is printed and the loop continues while running stays
                            // true.
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 定义进度条的回调接口
     */
    public interface OnCircleProgressListener {
    }

    /**
     * Stores the listener. The interface declares no methods.
     */
    public void setOnCircleProgressListen(OnCircleProgressListener l) {
        this.listener = l;
    }

    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so 150 with max 100 stores 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate lets this be called from any thread.
            postInvalidate();
        }
    }

}
