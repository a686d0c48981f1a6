// Stand-in for the Highlight guide library (zhy.com.highlight, not on Maven Central): the mask over the anchor, with holes over the highlighted views and each one's tip layout beside it.
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import zhy.com.highlight.HighLight;

public class HightLightView extends FrameLayout {

    private final int maskColor;
    private final List<HighLight.ViewPosInfo> infos;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HightLightView(Context context, int maskColor, List<HighLight.ViewPosInfo> infos) {
        super(context);
        this.maskColor = maskColor;
        this.infos = infos;
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        for (HighLight.ViewPosInfo info : infos) {
            View tip = LayoutInflater.from(context).inflate(info.layoutId, this, false);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) info.marginInfo.leftMargin;
            lp.topMargin = (int) info.marginInfo.topMargin;
            lp.rightMargin = (int) info.marginInfo.rightMargin;
            lp.bottomMargin = (int) info.marginInfo.bottomMargin;
            lp.gravity = (info.marginInfo.rightMargin != 0 ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT)
                    | (info.marginInfo.bottomMargin != 0 ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP);
            addView(tip, lp);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(maskColor);
        for (HighLight.ViewPosInfo info : infos) {
            info.shape.shape(canvas, holePaint, info.rectF);
        }
        canvas.restoreToCount(save);
        super.dispatchDraw(canvas);
    }
}
