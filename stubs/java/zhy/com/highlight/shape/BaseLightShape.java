// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): the shape of the hole the mask leaves over a highlighted view, grown by dx and dy, its edge blurred by blurRadius.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import zhy.com.highlight.HighLight;

public abstract class BaseLightShape {

    protected final float dx;
    protected final float dy;
    protected final float blurRadius;

    public BaseLightShape() {
        this(0, 0, 0);
    }

    public BaseLightShape(float dx, float dy) {
        this(dx, dy, 0);
    }

    public BaseLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    /** Grows the view's rectangle by dx, dy and clears the hole out of the mask bitmap. */
    public void shape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo) {
        viewPosInfo.rectF.inset(-dx, -dy);
        drawShape(bitmap, viewPosInfo);
    }

    /** A paint that clears the mask where it draws. */
    protected Paint holePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        }
        return paint;
    }

    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo viewPosInfo);
}
