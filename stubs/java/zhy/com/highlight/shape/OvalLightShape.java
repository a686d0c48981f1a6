// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): an oval hole.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalLightShape extends BaseLightShape {

    public OvalLightShape() {
    }

    public OvalLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawOval(rect, paint);
    }
}
