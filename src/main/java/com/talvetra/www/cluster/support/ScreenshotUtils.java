/*
 * Tells whether a path lies in a screenshot folder by a case-sensitive substring match on two
 * folder names; null gives false.
 */
package com.talvetra.www.cluster.support;

public class ScreenshotUtils {

    public static boolean isScreenshotPath(String path) {
        if (path == null) {
            return false;
        }
        return path.contains("/DCIM/Screenshots") || path.contains("/Pictures/Screenshots");
    }
}
