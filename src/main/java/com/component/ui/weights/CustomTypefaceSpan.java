/*
 * Applies a given Typeface to a text span for both drawing and measuring. If the paint's current
 * style has bold or italic that the new typeface lacks, that style is faked on the paint before
 * the typeface is swapped in.
 */
package com.component.ui.weights;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyFontStyle(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyFontStyle(textPaint, typeface);
    }

    private static void applyFontStyle(Paint paint, Typeface typeface) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();

        // These are the style bits the old typeface had and the new one lacks. For example, an old
        // BOLD_ITALIC over a NORMAL typeface keeps both bits, so the text gets fake bold and a
        // -0.25 skew.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }
}
