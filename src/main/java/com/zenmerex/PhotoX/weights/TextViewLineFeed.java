/*
 * Draws the TextView's text itself, line by line, and stretches each line the layout wrapped so
 * that its characters spread across the full view width. Lines that end in a newline, and the last
 * line, are drawn as they are. onDraw takes the line breaks from the view's own Layout and
 * advances the shared baseY field. drawJustifiedLine reads baseY and mMeasuredWidth, so onDraw
 * must set both before it calls in.
 */
package com.zenmerex.PhotoX.weights;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本 两端对齐
 */
public class TextViewLineFeed extends TextView {
    /**
     * Refreshed from getMeasuredWidth at the start of every onDraw; it is the width that a
     * justified line is stretched to fill.
     */
    private int mMeasuredWidth;//textView宽度
    /**
     * Baseline of the line being drawn, shared with drawJustifiedLine; the first baseline sits one
     * text size below the top.
     */
    private int baseY = 0; //当前绘制行的Y坐标


    public TextViewLineFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mMeasuredWidth = getMeasuredWidth();
        //获取文本
        String text = getText().toString();
        //初始化Y坐标
        baseY = 0;
        //根据字体大小 计算第一行文本Y坐标
        baseY = (int) (baseY + getTextSize());
        Layout layout = getLayout();
        // Before layout there are no line breaks, so nothing is drawn.
        if (null == layout) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        //相邻两行之间的Y坐标间距
        int lineHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());
        for (int i = 0; i < layout.getLineCount(); i++) {
            //每一行对应 起始、结束坐标
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // Natural width of the whole line, leading spaces included; drawJustifiedLine spreads
            // what is left up to the view width.
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            //获取每一行文本
            String line = text.substring(lineStart, lineEnd);
            //除去最后一行 待处理
            if (i < layout.getLineCount() - 1) {
                boolean needScale = isSoftWrapped(line);
                if (needScale) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, baseY, paint);
                }
            } else {
                //绘制最后一行
                canvas.drawText(line, 0, baseY, paint);
            }
            //Y坐标自增
            baseY = baseY + lineHeight;
        }
    }

    /**
     * Keeps two leading ASCII spaces, or two leading char 12288, as an unstretched prefix, then
     * draws the rest one character at a time. The gap is (view width - natural width) /
     * (characters left after any ASCII indent - 1). For example, a 300-wide view and a 280-wide,
     * 11-character line add 2 pixels after each character.
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float width) {
        float x = 0;
        if (hasIndent(lineStart, line)) {
            String indent = "  ";//左填充
            canvas.drawText(indent, x, baseY, getPaint());
            x += StaticLayout.getDesiredWidth(indent, getPaint());
            line = line.substring(2);
        }

        int lineGapCount = line.length() - 1;
        float space = 0;
        int startPadding = 0;
        if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            String pad = line.substring(0, 2);
            float padWidth = StaticLayout.getDesiredWidth(pad, getPaint());
            canvas.drawText(pad, x, baseY, getPaint());
            startPadding = 2;
            x += padWidth;
        }
        space = (mMeasuredWidth - width) / lineGapCount;

        for (int i = startPadding; i < line.length(); i++) {
            String w = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(w, getPaint());
            canvas.drawText(w, x, baseY, getPaint());
            x += cw + space;
        }
    }

    /**
     * True only for lines longer than three characters that start with two ASCII spaces; start is
     * not read.
     */
    private boolean hasIndent(int start, String line) {
        if (line.length() > 3
                && line.charAt(0) == ' '
                && line.charAt(1) == ' ') {
            return true;
        }
        return false;
    }

    /**
     * A layout line ends in '\n' where the text itself broke, so only lines the layout wrapped are
     * justified; an empty line counts as not wrapped.
     */
    private boolean isSoftWrapped(String line) {
        if (line == null || line.length() == 0) {
            return false;
        }
        if (line.charAt(line.length() - 1) == '\n') {
            return false;
        } else {
            return true;
        }
    }
}
