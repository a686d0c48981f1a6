// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): a rectangular hole.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape extends BaseLightShape {

    public RectLightShape() {
    }

    public RectLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRect(rect, paint);
    }
}
