// Stand-in for the vendor fork's DefaultSlidingIndicator: a short bar under the selected MomoTabLayout tab.
package android.support.design.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultSlidingIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    void draw(Canvas canvas, int left, int right, int bottom, int color) {
        paint.setColor(color);
        float width = (right - left) / 3f;
        float center = (left + right) / 2f;
        float height = Math.max(2f, (right - left) / 20f);
        canvas.drawRect(center - width / 2, bottom - height, center + width / 2, bottom, paint);
    }
}
