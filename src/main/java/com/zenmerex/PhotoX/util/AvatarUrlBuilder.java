/*
 * Turns an avatar reference into a loadable address: strings that already look like a file path or
 * full URL are passed through unchanged, and bare keys are expanded into a CDN path sharded by the
 * key's first four characters.
 */
package com.zenmerex.PhotoX.util;

import android.text.TextUtils;

public class AvatarUrlBuilder {
    private static String largeSuffix = "_L";
    private static String smallSuffix = "_S";

    /**
     * 构造头像地址
     *
     * @param largeFlag true为大头像，false为小头像
     */
    private static String buildAvatarUrl(String key, boolean largeFlag) {
        if (android.text.TextUtils.isEmpty(key)) {
            return "";
        }

        // The key must have at least four characters for the two substring calls; for example key
        // "abcdef" with largeFlag true gives .../avatar/ab/cd/abcdef_L.jpg.
        return "https://cdn.photo.example/avatar/" + key.substring(0, 2) + "/" + key.substring(2, 4) + "/" + key
                + (largeFlag ? largeSuffix : smallSuffix) + ".jpg";
    }

    /**
     * 构造头像地址
     *
     * @param url       参数可以是用户提交的返回值，也可以是用户id，本地文件地址也可以
     * @param largeFlag true为大头像，false为小头像
     */
    public static String getAvatarUrl(String url, boolean largeFlag) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("file") || url.startsWith("http") || url.startsWith("/")) {
            //是本地文件或完整地址
            return url;
        } else {
            return buildAvatarUrl(url, largeFlag);
        }

    }
}
