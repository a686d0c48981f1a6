package com.zenmerex.PhotoX.base.view.photoview;

import android.graphics.RectF;

/**
 * Told the image's new display rect, in view pixels, each time PhotoView's matrix changes.
 */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
