/*
 * Offers a static download call that passes the URL and callback unchanged to
 * DownloadHelper.doDownload, adding no logic.
 */
package com.talvetra.camerax.foundation.api.base;

import com.talvetra.foundation.api.base.DownloadHelper;
import com.talvetra.foundation.api.http.callback.DownloadCallback;

public class HttpBitmapDownloader extends DownloadHelper {

    public static void download(String httpurl, DownloadCallback callback) {
        DownloadHelper.doDownload(httpurl, callback);
    }
}
