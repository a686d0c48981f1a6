package com.zenmerex.PhotoX.base.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted into the view and then zoomed (pinch, double tap) and moved
 * (drag) through a matrix, kept by PhotoViewAttacher.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        attacher.update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && attacher != null) {
            attacher.update();
        }
        return changed;
    }

    /**
     * Zoom over the fitted image: 1 is the fitted size.
     */
    public float getScale() {
        return attacher.getScale();
    }

    /**
     * Where the image is drawn, in view pixels; null without an image.
     */
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public void setOnPhotoTapListener(PhotoDragListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewLongClickListener(PhotoTapListener listener) {
        attacher.setOnLongPressListener(listener);
    }
}
