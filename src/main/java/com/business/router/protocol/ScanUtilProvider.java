/*
 * Declares a boolean check on a bitmap, given a type and a minimum threshold.
 */
package com.business.router.protocol;

import android.graphics.Bitmap;

public interface ScanUtilProvider {

    boolean hasAppearSelfOnImage(Bitmap bm, int type, float min_threshold);
}
