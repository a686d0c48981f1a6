package com.zenmerex.PhotoX.base.view.photoview;

import android.widget.ImageView;

/**
 * Single tap on the photo of a PhotoView. percentX and percentY are fractions of the photo (0 to 1).
 */
public interface PhotoDragListener {
    void onDrag(ImageView view, float percentX, float percentY);
}
