/*
 * Draws a dark mask over the camera preview, leaving a clear round window in the middle of the
 * screen.
 */
package com.zenmerex.PhotoX.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zenmerex.PhotoX.util.DisplayUtils;

public class PreviewCircleView extends View {
    private Paint paint;
    private Path path;
    Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public PreviewCircleView(Context context) {
        this(context, null);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#af000000"));
        path.addCircle(DisplayUtils.getScreenWidth() / 2, DisplayUtils.getScreenHeight() / 2, DisplayUtils.getScreenWidth() / 2 - DisplayUtils.getScreenWidth() / 10, Path.Direction.CW);
        // CLEAR over the dim layer clears the circle area.
        paint.setXfermode(xfermode);
        canvas.drawPath(path, paint);
        // The mode is reset so the shared paint draws normally again once onDraw ends.
        paint.setXfermode(null);
    }
}
