// Stand-in for DefaultSlidingIndicator of MomoTabLayout (android.support.design.widget): a short rounded bar under the selected tab.
package android.support.design.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.TypedValue;

public class DefaultSlidingIndicator implements MomoTabLayout.SlidingIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float width;
    private final float height;

    public DefaultSlidingIndicator() {
        this(0xff333333);
    }

    public DefaultSlidingIndicator(int color) {
        paint.setColor(color);
        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, Resources.getSystem().getDisplayMetrics());
        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, int left, int top, int right, int bottom) {
        float center = (left + right) / 2f;
        rect.set(center - width / 2, bottom - height, center + width / 2, bottom);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
    }
}
