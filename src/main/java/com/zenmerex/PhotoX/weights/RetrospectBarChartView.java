/*
 * Extends BarChartView to draw twelve monthly bars labeled 1月 to 12月, each with a vertical yellow
 * gradient and rounded top corners, plus a dark strip along the baseline. setData converts integer
 * counts to floats and passes them to the inherited setVerticalList. The per-bar label and value
 * hooks draw nothing here. Instead, the smallest and largest values get dark rounded callouts with
 * a pointer and the value text, which switches to a k suffix from 1000 upward. Fields such as
 * verticalList, maxValue, chartHeight, barStep and textPaint are inherited.
 */
package com.zenmerex.PhotoX.weights;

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

import com.zenmerex.PhotoX.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RetrospectBarChartView extends BarChartView {
    protected float barOffset = 0;
    private Paint labelBackgroundPaint, pointerPaint; //标签背景画笔

    private Path pointerPath = new Path(); //标签尖角路径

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
        initPointerPaint();
    }

    /**
     * Replaces any inherited horizontal labels with month names, reusing one StringBuilder across
     * iterations.
     */
    private void initMonthLabels() {
        StringBuilder stringBuilder = new StringBuilder();
        horizontalList.clear();//清空原有数据
        for (int i = 1; i < 13; i++) {
            stringBuilder.setLength(0);
            stringBuilder.append(i).append("月");
            horizontalList.add(stringBuilder.toString());
        }
    }

    private void initLabelPaint() {
        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setAntiAlias(true);
        labelBackgroundPaint.setColor(Color.rgb(40, 40, 40));
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    private void initPointerPaint() {
        pointerPaint = new Paint();
        pointerPaint.setAntiAlias(true);
        pointerPaint.setColor(Color.rgb(40, 40, 40));
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(List<Integer> data) {
        // A null list is ignored and the previous data stays; a null element would fail when
        // unboxed.
        if (data == null) return;
        ArrayList<Float> cloneList = new ArrayList<>();
        for (Integer i : data) {
            cloneList.add(i.floatValue());
        }
        setVerticalList(cloneList);
    }

    @Override
    protected Paint createBarPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setColor(Color.rgb(255, 221, 0));//设置颜色
        return paint;
    }

    /**
     * draws the bars
     *
     * @param startX     left x of the first bar
     * @param unitHeight height of one percent of the max value
     */
    @Override
    protected void drawBars(Canvas canvas, float startX, float unitHeight) {
        for (int i = 0; i < verticalList.size(); i++) {
            // Height is 18 px plus value/maxValue*100*unitHeight, so unitHeight is the height of
            // 1%. For example, 50 of a max of 200 with unitHeight 3 gives 18 + 75 = 93 px before
            // chartScale is applied.
            float bars_height = 18f + verticalList.get(i) / Float.valueOf(maxValue) * 100f * unitHeight;//上下顶部预留处18px
            bars_height = bars_height * chartScale.getValue();//考虑画布大小的缩放比
            RectF r = new RectF();
            r.left = startX;
            r.right = barWidth + startX;
            // Common baseline where every bar ends.
            r.bottom = chartHeight + topPadding - bottomTextHeight;//基线
            // Zero values get a plain rectangle minBarHeight tall above the baseline.
            if(verticalList.get(i) == 0) {
                r.top = chartHeight - bottomTextHeight + topPadding - minBarHeight;//最小高度偏移值
                emptyBarPaint.setStrokeWidth(0);
                canvas.drawRect(r, emptyBarPaint);
            } else {
                canvas.save();
                r.top = chartHeight - bottomTextHeight + topPadding - bars_height;
                barPaint.setStrokeWidth(0);//设置画笔宽度
                float centerX = (r.left + r.right) / 2;
                // The gradient runs from deeper yellow at the bottom to lighter yellow at the top.
                // It is built per bar so each bar gets the full color range.
                LinearGradient linearGradient = new LinearGradient(centerX, r.bottom, centerX, r.top, Color.rgb(255, 191, 0), Color.rgb(255, 221, 0), Shader.TileMode.CLAMP);
                barPaint.setShader(linearGradient);
                // The round rect extends 18 px below the baseline and is clipped there, so only
                // the top corners look rounded and the bottom edge stays square.
                canvas.clipRect(r.left, r.top, r.right, r.bottom, Region.Op.INTERSECT);
                r.bottom = r.bottom + 18f;
                canvas.drawRoundRect(r, 36f, 36f, barPaint);
                // Restoring removes the clip before the next bar is drawn.
                canvas.restore();
            }
            startX += barStep;
        }
    }

    @Override
    protected void drawBarLabels(Canvas canvas, float startX, float dx) {

    }

    @Override
    protected void drawBarValues(Canvas canvas, float startX, float dx) {

    }

    @Override
    protected void drawBottom(Canvas canvas, float dx) {
        // Same baseline as the bars; the 17 dp strip is drawn below it across the chart width.
        float top = chartHeight + topPadding - bottomTextHeight;
        //绘制深色背景
        canvas.drawRect(0, top, chartWidth, top + DisplayUtils.dpToPx(17.0F), labelBackgroundPaint);
        // Labels are drawn after the bars and the strip, so they appear on top.
        drawExtremeLabels(canvas);
    }

    private void drawExtremeLabels(Canvas canvas) {
        if (verticalList == null || verticalList.size() == 0) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int minIndex = -1, maxIndex = -1;
        // Strict comparisons keep the first index on ties; [3,7,3,7] gives min index 0 and max
        // index 1.
        for (int i = 0; i < verticalList.size(); i++) {
            if (verticalList.get(i) > max) {
                max = verticalList.get(i);
                maxIndex = i;
            }
            if (verticalList.get(i) < min) {
                min = verticalList.get(i);
                minIndex = i;
            }

        }
        drawValueLabel(canvas, minIndex, min);//绘制最小值
        // When all values are equal, both indices are 0, so only one label is drawn.
        if (minIndex == maxIndex) {
            return;
        }
        drawValueLabel(canvas, maxIndex, max);//绘制最大值

    }

    private void drawValueLabel(Canvas canvas, int targetIndex, float targetValue) {
        float paddingHorizontal = DisplayUtils.dpToPx(7.0F);
        float paddingVertical = DisplayUtils.dpToPx(12.0F);
        float labelRadius = DisplayUtils.dpToPx(3.0F);
        float labelHeight = DisplayUtils.dpToPx(17.0F);
        float labelTopOffset = DisplayUtils.dpToPx(9.0F);

        // scale is the height of 1% of the plot area, so bars_height is value/maxValue of that
        // area.
        float scale = (chartHeight - bottomTextHeight) / 100f;//最大的假想值为100
        float bars_height = verticalList.get(targetIndex) / Float.valueOf(maxValue) * 100f * scale;
        // Bar left edge: startOffset plus index times barStep.
        float startX = targetIndex * barStep + startOffset;

        RectF labelRect = new RectF(); //标签文本背景矩阵
        labelRect.left = startX - paddingHorizontal;
        labelRect.right = startX + barWidth + paddingHorizontal; //标签背景左右比柱状图各宽 7dp
        // The label's bottom sits paddingVertical above the bar top, and the label extends
        // labelHeight upward from there.
        labelRect.bottom = chartHeight - bottomTextHeight + topPadding - bars_height - paddingVertical; //标签矩形下面距离柱状图 12dp
        labelRect.top = labelRect.bottom - labelHeight; //标签高度17dp

        canvas.drawRoundRect(labelRect, labelRadius, labelRadius, labelBackgroundPaint); //绘制标签
        float centerX = (labelRect.left + labelRect.right) / 2;
        float pointWidth = DisplayUtils.dpToPx(3.0F); //2 * 3
        float pointHeight = DisplayUtils.dpToPx(3.0F);
        pointerPath.reset();
        // The pointer is a triangle 6 dp wide and 3 dp deep, centered under the label.
        pointerPath.moveTo(centerX - pointWidth, labelRect.bottom - 1); //向上移一点防止背景之间出现缝隙
        pointerPath.lineTo(centerX, labelRect.bottom + pointHeight); //向下3dp
        pointerPath.lineTo(centerX + pointWidth, labelRect.bottom - 1); //向上移一点防止背景之间出现缝隙
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint); //绘制标签下面尖角

        textPaint.getTextBounds(String.valueOf(targetValue), 0, Math.max(String.valueOf(targetValue).length(), 3), textBounds);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        //绘制标签文字
        int baseline = (int) (labelRect.top + labelTopOffset + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);
        String text;
        // Values are truncated: 2500 becomes "2k" and 999.9 becomes "999".
        if (targetValue >= 1000) {
            text = (int)(targetValue / 1000) + "k";
        } else {
            text = String.valueOf((int)targetValue);
        }
        canvas.drawText(text, (int)centerX, baseline, textPaint);
    }
}
