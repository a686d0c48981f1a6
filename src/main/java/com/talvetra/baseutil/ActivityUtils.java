package com.talvetra.baseutil;

import android.app.Activity;
import android.view.Surface;

/**
 * Activity helpers.
 */
public class ActivityUtils {

    /**
     * The activity's display rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
