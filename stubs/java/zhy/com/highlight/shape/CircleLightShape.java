// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): a round hole about the view's centre.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape extends BaseLightShape {

    public CircleLightShape() {
    }

    public CircleLightShape(float dx, float dy) {
        super(dx, dy);
    }

    public CircleLightShape(float dx, float dy, float blurRadius) {
        super(dx, dy, blurRadius);
    }

    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        RectF rect = viewPosInfo.rectF;
        new Canvas(bitmap).drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, holePaint());
    }
}
