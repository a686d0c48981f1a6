package com.talvetra.foundation.device;

public class FileNameUtils {

    /** A file name standing for the url: the same url always gives the same name. */
    public static String toFileName(String url) {
        return MD5Utils.getMD5(url);
    }
}
