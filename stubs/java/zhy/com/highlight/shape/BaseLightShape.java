// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): the shape of the hole the mask leaves over a highlighted view, grown by dx and dy.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class BaseLightShape {

    protected final float dx;
    protected final float dy;

    public BaseLightShape() {
        this(0, 0);
    }

    public BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void shape(Canvas canvas, Paint paint, RectF viewRect) {
        RectF rect = new RectF(viewRect.left - dx, viewRect.top - dy, viewRect.right + dx, viewRect.bottom + dy);
        drawShape(canvas, paint, rect);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, RectF rect);
}
