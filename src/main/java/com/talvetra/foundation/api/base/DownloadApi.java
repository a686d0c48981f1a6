/*
 * Public entry points for downloads; both forward to DownloadHelper and return the built
 * OkHttpCall to the caller.
 */
package com.talvetra.foundation.api.base;

import com.talvetra.foundation.api.http.callback.DownloadCallback;
import com.talvetra.foundation.api.http.request.OkHttpCall;

public class DownloadApi extends DownloadHelper {

  public static OkHttpCall download(String url, DownloadCallback callback) {
    return doDownload(url, callback);
  }

  public static OkHttpCall downloadSync(String url, DownloadCallback callback) {
    return doSyncDownload(url, callback);
  }
}
