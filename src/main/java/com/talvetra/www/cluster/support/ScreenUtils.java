/*
 * Reports screen size in pixels from the display metrics of the app context held by
 * ClusterMonitor. Width and height are cached after the first non-zero read; zero counts as not
 * cached, so it is read again on every call. getRealHeight asks the display for its full metrics
 * and falls back to the cached height.
 */
package com.talvetra.www.cluster.support;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvetra.www.cluster.monitor.ClusterMonitor;

import java.lang.reflect.Method;

public class ScreenUtils {
    private static int cachedWidth;
    private static int cachedHeight;
    private static int sentinelValue = -404;



    public static int getWidth() {
        if (cachedWidth != 0) {
            return cachedWidth;
        }
        return cachedWidth = getDisplayMetrics().widthPixels;
    }


    public static int getHeight() {
        if (cachedHeight != 0) {
            return cachedHeight;
        }
        return (cachedHeight = getDisplayMetrics().heightPixels);
    }

    public static Float fontScale;
    public static Float densityScale;

    public static Resources getResources() {
        return ClusterMonitor.getAppContext().getResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        Resources resources = getResources();

        return resources.getDisplayMetrics();
    }

    /**
     * Calls Display.getRealMetrics by reflection, which measures the whole display without
     * subtracting system decorations; when the call fails or gives a non-positive height,
     * getHeight is used instead.
     */
    public static int getRealHeight() {
        WindowManager windowManager = (WindowManager) ClusterMonitor.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        int h;
        try {
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics",
                    DisplayMetrics.class);
            method.invoke(display, dm);
            h = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            h = 0;
        }
        return h > 0 ? h : getHeight();
    }


}
