package com.component.util;

import java.io.File;

public class CacheDirs {

    /** "temp" under the app's cache directory, made when missing. */
    public static File getTempDir() {
        File dir = new File(UiUtils.getContext().getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }
}
