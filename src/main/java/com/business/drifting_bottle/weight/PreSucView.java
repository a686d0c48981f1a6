/*
 * Draws a glow and a filled circle whose color cycles orange, green, blue, then orange again,
 * while the glow's alpha pulses between about 0.7 and 1. A worker thread started from the
 * constructor updates currentColor and alphaLevel every 10ms and calls postInvalidate. onDraw
 * layers the glow bitmap, the circle and the mask bitmap using Porter-Duff modes. The thread stops
 * once the view is detached.
 */
package com.business.drifting_bottle.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.business.drifting_bottle.R;

public class PreSucView extends View {
    private Paint circlePaint;
    private Paint glowPaint;
    private Paint maskPaint;

    private Bitmap glowBitmap;
    private Bitmap maskBitmap;

    /**
     * Half the glow bitmap's width. It is used as the circle radius and as the centering offset
     * for both bitmaps.
     */
    private int halfWidth;

    private int currentColor;
    /**
     * Volatile because the UI thread clears it while the worker thread polls it.
     */
    private volatile boolean running = true;

    //渐变色循环：橙－－绿－－蓝
    private int[] colorOrange = new int[]{255,168,25};
    private int[] colorGreen = new int[]{25,255,186};
    private int[] colorBlue = new int[]{0,207,255};
    /**
     * At one step per 10ms, each transition takes about 1s, so the full three-color cycle takes
     * about 3s.
     */
    private int steps = 100; //中间颜色变换的次数

    //背景半透明渐变alpha属性变化规则
    private float alphaLevel = 1.0f;
    private boolean alphaDecreasing = true;
    /**
     * At 0.001 per 10ms, going from 1.0 down to 0.7 takes about 300 steps, roughly 3s.
     */
    private float alphaStep = 0.001f;
    public PreSucView(@NonNull Context context) {
        this(context, null);
    }

    public PreSucView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreSucView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints(){
        glowBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_universe_mask);
        maskBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.icon_universe_mask1);
        halfWidth = glowBitmap.getWidth() / 2;

        glowPaint = new Paint();
        glowPaint.setAntiAlias(true);
        glowPaint.setFilterBitmap(true);
        glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The worker thread starts at construction rather than at attach. It keeps running until
        // the first detach, because nothing restarts it later.
        startColorThread();
    }

    private void startColorThread(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running){
                    transitionColor(colorOrange,colorGreen);
                    transitionColor(colorGreen,colorBlue);
                    transitionColor(colorBlue,colorOrange);
                }
            }
        }).start();
    }
    private void transitionColor(int[] startColor,int[] endColor){
        // Per-step change for each channel. For orange to green, green goes (255 - 168) / 100 =
        // 0.87 per step, so at i=50 it is 168 + (int) 43.5 = 211.
        float stepRed = stepDelta(endColor[0], startColor[0]);
        float stepGreen = stepDelta(endColor[1], startColor[1]);
        float stepBlue = stepDelta(endColor[2], startColor[2]);
        // i runs to steps inclusive, so the end color is drawn. The next transition then starts by
        // drawing that same color once more.
        for(int i=0;i<=steps && running;i++){
            updateAlpha();
            currentColor = Color.rgb(startColor[0] + (int)(stepRed*i),
                        startColor[1] + (int)(stepGreen*i),
                        startColor[2] + (int)(stepBlue*i));
            // postInvalidate is used because this runs off the UI thread.
            postInvalidate();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateAlpha(){
        // The direction flips only after alpha crosses 1 or 0.7, so it overshoots each bound by up
        // to one step. It starts at 1.0 and goes down first.
        if(alphaLevel > 1){
            alphaDecreasing = true;
        }else if(alphaLevel < 0.7f){
            alphaDecreasing = false;
        }
        if(alphaDecreasing)
            alphaLevel = alphaLevel-alphaStep;
        else
            alphaLevel = alphaLevel+alphaStep;
    }
    private float stepDelta(float endValue, float startValue){
        return 1.0f*(endValue-startValue)/steps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();


        // alphaLevel is scaled to 0–255; for example, 0.85 becomes 216.
        glowPaint.setAlpha((int) (alphaLevel * 255));//光圈 透明度渐变 区间（0.7～1.0）*255
        canvas.drawBitmap(glowBitmap, getWidth()/2 - halfWidth, getHeight()/2 - halfWidth, glowPaint);
        circlePaint.setColor(currentColor);
        // DST_OVER draws the circle underneath the pixels already on the canvas.
        canvas.drawCircle(getWidth()/2, getHeight()/2, halfWidth, circlePaint);//在下面一层画一个圆
        canvas.drawBitmap(maskBitmap, getWidth()/2 - halfWidth, getHeight()/2 - halfWidth, maskPaint);//遮罩层
        circlePaint.setColor(currentColor);
        canvas.drawCircle(getWidth()/2, getHeight()/2, halfWidth, circlePaint);//再画一层

        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the worker thread exit within one 10ms step. running is never set back to true.
        running=false;
    }
}
