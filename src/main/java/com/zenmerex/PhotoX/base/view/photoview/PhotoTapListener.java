package com.zenmerex.PhotoX.base.view.photoview;

import android.view.View;

/**
 * Long press on the photo of a PhotoView. x and y are fractions of the photo (0 to 1).
 */
public interface PhotoTapListener {
    void onTap(View view, float x, float y);
}
