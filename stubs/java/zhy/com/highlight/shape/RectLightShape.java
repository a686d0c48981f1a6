// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): a rectangular hole, its corners rounded by rx, ry.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zhy.com.highlight.HighLight;

public class RectLightShape extends BaseLightShape {

    private final float rx;
    private final float ry;

    public RectLightShape() {
        this(0, 0, 0, 0, 0);
    }

    public RectLightShape(float dx, float dy) {
        this(dx, dy, 0, 0, 0);
    }

    public RectLightShape(float dx, float dy, float blurRadius) {
        this(dx, dy, blurRadius, 0, 0);
    }

    public RectLightShape(float dx, float dy, float blurRadius, float rx, float ry) {
        super(dx, dy, blurRadius);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        new Canvas(bitmap).drawRoundRect(viewPosInfo.rectF, rx, ry, holePaint());
    }
}
