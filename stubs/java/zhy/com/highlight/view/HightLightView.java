// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): the mask over the anchor, with holes over the highlighted views and each one's tip layout beside it.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import zhy.com.highlight.HighLight;

public class HightLightView extends FrameLayout {

    private final int maskColor;
    private final List<HighLight.ViewPosInfo> infos;
    private Bitmap mask;

    public HightLightView(Context context, int maskColor, List<HighLight.ViewPosInfo> infos) {
        super(context);
        this.maskColor = maskColor;
        this.infos = infos;
        setWillNotDraw(false);
        // Tips go in first, in the order the highlights were added: the shapes find them by index.
        for (HighLight.ViewPosInfo info : infos) {
            View tip = LayoutInflater.from(context).inflate(info.layoutId, this, false);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.marginInfo.leftMargin;
            lp.topMargin = (int) info.marginInfo.topMargin;
            lp.rightMargin = (int) info.marginInfo.rightMargin;
            lp.bottomMargin = (int) info.marginInfo.bottomMargin;
            lp.gravity = (info.marginInfo.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                    | (info.marginInfo.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
            addView(tip, lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mask != null || w <= 0 || h <= 0) {
            return;
        }
        mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mask.eraseColor(maskColor);
        // After this layout pass: the shapes may add views to the tips.
        post(new Runnable() {
            @Override
            public void run() {
                for (HighLight.ViewPosInfo info : infos) {
                    info.shape.shape(mask, info);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, null);
        }
    }
}
