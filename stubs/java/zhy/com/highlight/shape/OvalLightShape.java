// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): an oval hole.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zhy.com.highlight.HighLight;

public class OvalLightShape extends BaseLightShape {

    public OvalLightShape() {
    }

    public OvalLightShape(float dx, float dy) {
        super(dx, dy);
    }

    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        new Canvas(bitmap).drawOval(viewPosInfo.rectF, holePaint());
    }
}
