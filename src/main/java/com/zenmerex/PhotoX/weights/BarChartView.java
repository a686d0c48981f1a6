package com.zenmerex.PhotoX.weights;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmerex.PhotoX.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart: one bar per value of verticalList standing on a baseline, its label from horizontalList
 * under the baseline and its value above it. Bars grow in (chartScale 0 to 1) each time data is set.
 * Subclasses restyle the bars, labels, values and the strip under the baseline.
 */
public class BarChartView extends View {
    protected List<String> horizontalList = new ArrayList<>();
    protected List<Float> verticalList = new ArrayList<>();
    protected float maxValue = 1;
    protected final ChartScale chartScale = new ChartScale();
    protected float chartWidth, chartHeight; // chartHeight: view height minus topPadding
    protected float topPadding, bottomTextHeight, minBarHeight;
    protected float startOffset, barStep, barWidth;
    protected Paint barPaint, emptyBarPaint, textPaint;
    protected Rect textBounds = new Rect();

    public BarChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        topPadding = DisplayUtils.dpToPx(40.0F);
        bottomTextHeight = DisplayUtils.dpToPx(17.0F);
        minBarHeight = DisplayUtils.dpToPx(2.0F);
        barPaint = createBarPaint();
        emptyBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyBarPaint.setColor(Color.LTGRAY);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(11.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVerticalList(List<Float> list) {
        verticalList.clear();
        verticalList.addAll(list);
        maxValue = 1;
        for (Float value : verticalList) {
            maxValue = Math.max(maxValue, value);
        }
        chartScale.start();
    }

    protected Paint createBarPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chartWidth = getWidth();
        chartHeight = getHeight() - topPadding;
        int count = Math.max(1, Math.max(verticalList.size(), horizontalList.size()));
        barStep = chartWidth / count;
        barWidth = barStep / 2;
        startOffset = (barStep - barWidth) / 2;
        drawBars(canvas, startOffset, (chartHeight - bottomTextHeight) / 100f);
        drawBottom(canvas, 0);
        drawBarLabels(canvas, startOffset, 0);
        drawBarValues(canvas, startOffset, 0);
    }

    /**
     * @param unitHeight height of one percent of maxValue
     */
    protected void drawBars(Canvas canvas, float startX, float unitHeight) {
        float baseline = chartHeight + topPadding - bottomTextHeight;
        for (Float value : verticalList) {
            float height = value / maxValue * 100f * unitHeight * chartScale.getValue();
            RectF r = new RectF(startX, baseline - Math.max(height, minBarHeight), startX + barWidth, baseline);
            canvas.drawRect(r, value == 0 ? emptyBarPaint : barPaint);
            startX += barStep;
        }
    }

    protected void drawBarLabels(Canvas canvas, float startX, float dx) {
        float y = chartHeight + topPadding - bottomTextHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < horizontalList.size(); i++) {
            canvas.drawText(horizontalList.get(i), startX + i * barStep + barWidth / 2 + dx, y, textPaint);
        }
    }

    protected void drawBarValues(Canvas canvas, float startX, float dx) {
        float unitHeight = (chartHeight - bottomTextHeight) / 100f;
        for (int i = 0; i < verticalList.size(); i++) {
            float top = chartHeight + topPadding - bottomTextHeight
                    - verticalList.get(i) / maxValue * 100f * unitHeight * chartScale.getValue();
            canvas.drawText(String.valueOf(verticalList.get(i).intValue()), startX + i * barStep + barWidth / 2 + dx,
                    top - textPaint.descent(), textPaint);
        }
    }

    /**
     * Draws what lies under the baseline; the labels go on it.
     */
    protected void drawBottom(Canvas canvas, float dx) {
    }

    /**
     * Grow-in factor of the bars, animated from 0 to 1.
     */
    protected class ChartScale implements ValueAnimator.AnimatorUpdateListener {
        private float value = 1f;

        public float getValue() {
            return value;
        }

        void start() {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.addUpdateListener(this);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            value = (float) animation.getAnimatedValue();
            invalidate();
        }
    }
}
