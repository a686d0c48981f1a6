/*
 * Draws a twelve-month bar chart on the BarChartView base: the constructor fills horizontalList
 * with "1月" to "12月", setData turns integer counts into the float list the base draws from, and
 * the overridden hooks supply bars and a foreground. Non-zero bars get a vertical gradient with
 * rounded tops, zeros a flat minBarHeight block, and no lines or points are drawn. The foreground
 * lays a dark strip under the bar base and tags the smallest and largest values.
 */
package com.zenmerex.PhotoX.retrospect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zenmerex.PhotoX.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RetrospectBarChartView extends BarChartView {
    private Paint labelPaint;
    private Paint arrowPaint;
    protected float scrollOffset = 0;
    /**
     * Shared by both tags drawn in one frame; drawValueLabel resets it before building each
     * triangle.
     */
    private Path arrowPath=new Path();


    public RetrospectBarChartView(Context context) {
        this(context, null);
    }

    public RetrospectBarChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RetrospectBarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMonthLabels();
        initLabelPaint();
        initArrowPaint();
    }

    // 12个月标签
    private void initMonthLabels() {
        StringBuilder builder = new StringBuilder();
        // Whatever the base put in horizontalList is dropped first, so the list always ends with
        // exactly twelve labels.
        horizontalList.clear();
        for (int i = 1; i < 13; i++) {
            builder.setLength(0);
            builder.append(i);
            builder.append("月");
            horizontalList.add(builder.toString());
        }
    }

    private void initLabelPaint() {
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.rgb(40, 40, 40));
        labelPaint.setStyle(Paint.Style.FILL);
    }

    private void initArrowPaint()
    {
        arrowPaint=new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.rgb(40, 40, 40));
        arrowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置展示的数据
     */
    public void setData(List<Integer> data) {
        // A null list keeps the current data; an empty list is passed on and makes
        // drawExtremeLabels draw nothing.
        if (data == null) {
            return;
        }
        ArrayList<Float> end = new ArrayList<>();
        for (Integer i : data) {
            end.add(i.floatValue());
        }
        setVerticalList(end);
    }

    @Override
    protected Paint createBarPaint() {
        Paint result = new Paint();
        result.setAntiAlias(true);
        result.setColor(Color.rgb(0xFF, 0xDD, 0x00));
        return result;
    }

    @Override
    protected void drawBars(Canvas canvas, float xPoint, float offset) {
        float yPoint;
        // Height example: value 50, maxValue 100, offset 2, progress 1 gives (0.5 * 100 * 2 + 18)
        // * 1 = 118 px, so a finished non-zero bar is at least 18 px tall.
        for (int i = 0; i < verticalList.size(); i++) {
            //计算出y轴比例结果
            yPoint = (verticalList.get(i) / maxValue * 100 * offset + 18) * animation.getProgress();
            RectF rect = new RectF();
            rect.left = xPoint;
            rect.right = xPoint + barWidth;
            rect.bottom = chartHeight + topOffset - bottomTextHeight;
            if (verticalList.get(i) == 0) {
                //如果纵轴为0的时候，只绘制矩形，不需要绘制圆角，这种情况是为避免高度比宽度还小的情况
                rect.top = chartHeight - bottomTextHeight + topOffset - minBarHeight;
                emptyBarPaint.setStrokeWidth(0);
                canvas.drawRect(rect, emptyBarPaint);
            } else {
                // The save/restore pair limits the clip below to this bar, so later bars and the
                // foreground are not clipped.
                canvas.save();
                rect.top = chartHeight - bottomTextHeight + topOffset - yPoint;
                barPaint.setStrokeWidth(0);
                float center = (rect.left + rect.right) / 2;
                // Built per bar because each top differs: deeper colour at the base, lighter at
                // the top.
                LinearGradient g = new LinearGradient(center, rect.bottom, center, rect.top,
                        Color.rgb(0xFF, 0xBF, 0x0), Color.rgb(0xFF, 0xDD, 0x0), Shader.TileMode.CLAMP);
                barPaint.setShader(g);
                canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom, Region.Op.INTERSECT);
                // Pushing the rect 18 px under the clip hides part of the bottom rounding (radius
                // 36), so the top corners show rounded.
                rect.bottom = rect.bottom + 18;
                canvas.drawRoundRect(rect, 2 * 18, 2 * 18, barPaint);
                canvas.restore();
            }
            //绘制完成下一个点
            xPoint += barStep;
        }
    }

    /**
     * Both hooks are left empty, so this chart draws no connecting line or point markers.
     */
    @Override
    protected void drawLines(Canvas canvas, float xPoint, float offset) {

    }

    @Override
    protected void drawPoints(Canvas canvas, float xPoint, float offset) {

    }

    private void drawExtremeLabels(Canvas canvas) {
        if (verticalList == null || verticalList.size() == 0) {
            return;
        }
        // Strict comparisons keep the first index on ties; with all values equal both indexes stay
        // 0 and one tag is drawn.
        float minVal = Float.MAX_VALUE;
        float maxVal = -Float.MAX_VALUE;
        int minIndex = -1;
        int maxIndex = -1;
        for (int i = 0; i < verticalList.size(); i++) {
            if (verticalList.get(i) > maxVal) {
                maxVal = verticalList.get(i);
                maxIndex = i;
            }

            if (verticalList.get(i) < minVal) {
                minVal = verticalList.get(i);
                minIndex = i;
            }
        }
        drawValueLabel(canvas, minIndex, minVal);
        if (minIndex == maxIndex) {
            return;
        }
        drawValueLabel(canvas, maxIndex, maxVal);
    }

    private void drawValueLabel(Canvas canvas, int index, float value) {
        // Uses (chartHeight - bottomTextHeight) / 100 instead of drawBars' offset and leaves out
        // its +18 and animation progress.
        float ratio = (chartHeight - bottomTextHeight) / 100.0F;
        float yPoint = verticalList.get(index) / maxValue * 100 * ratio;
        float xPoint = index * barStep + startX;
        RectF bgRect = new RectF();
        // Tag box is the bar width plus 7 dp each side, 17 dp tall, its bottom 12 dp above the
        // computed top.
        bgRect.left = xPoint - ScreenUtils.dp(7.0F);
        bgRect.right = xPoint + barWidth + ScreenUtils.dp(7.0F);
        bgRect.bottom = chartHeight + topOffset - bottomTextHeight - yPoint - ScreenUtils.dp(12.0F);
        bgRect.top = bgRect.bottom - ScreenUtils.dp(17.0F);

        canvas.drawRoundRect(bgRect,ScreenUtils.dp(3.0F),ScreenUtils.dp(3.0F),labelPaint);
        float midX=(bgRect.left+bgRect.right)/2;
        arrowPath.reset();
        // The triangle starts 1 px inside the box so the two overlap, and its tip sits 3 dp below
        // the box.
        arrowPath.moveTo(midX-ScreenUtils.dp(3.0F),bgRect.bottom-1);
        arrowPath.lineTo(midX,bgRect.bottom+ScreenUtils.dp(3.0F));
        arrowPath.lineTo(midX+ScreenUtils.dp(3.0F),bgRect.bottom-1);
        arrowPath.close();
        canvas.drawPath(arrowPath,arrowPaint);
        textPaint.getTextBounds(String.valueOf(value),0, Math.max(String.valueOf(value).length(),3),textBounds);
        Paint.FontMetricsInt fm=textPaint.getFontMetricsInt();
        // Baseline that centres the text on bgRect.top + 9 dp by adding (bottom - top) / 2 -
        // bottom from the font metrics.
        int number = (int) (bgRect.top + ScreenUtils.dp(9.0F) + (fm.bottom - fm.top) / 2 - fm.bottom);
        // 2500 shows as "2k" (thousands truncated); below 1000 the fraction is dropped, so 37.8
        // shows "37".
        canvas.drawText(value>=1000? (int) (value/1000)+"k":String.valueOf((int)value),(int)midX,number,textPaint);
    }

    @Override
    protected void drawForeground(Canvas canvas, float scrollX) {
        // Drawn before the tags so they stay on top of the strip.
        float lineY=chartHeight+topOffset-bottomTextHeight;
        canvas.drawRect(0,lineY,chartWidth,lineY+ScreenUtils.dp(17.0F),labelPaint);
        drawExtremeLabels(canvas);
    }

}
