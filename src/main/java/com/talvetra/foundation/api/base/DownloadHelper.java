/*
 * Builds a GET call for a download URL with a 5000 ms connect timeout and a 15000 ms read timeout,
 * hands it the caller's HttpCallback and returns the call. The two methods differ only in how the
 * call is queued: enqueueWithQueue for the synchronous-callback path, enqueue for the asynchronous
 * one.
 */
package com.talvetra.foundation.api.base;

import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.callback.HttpCallback;
import com.talvetra.foundation.api.http.request.OkHttpCall;

public abstract class DownloadHelper {

  /**
   * 链接超时时间ms
   */
  protected static final int TIMEOUT_CONNECTION = 5000;
  /**
   * 读取超时时间ms
   */
  protected static final int TIMEOUT_READ = 15000;

  /** 同步回调下载，在回调中操作文件IO */
  public static OkHttpCall doSyncDownload(String url, HttpCallback callback) {
    OkHttpCall call = HttpClientManager.get().url(url).build().connectTimeout(TIMEOUT_CONNECTION).readTimeout(TIMEOUT_READ);
    call.enqueueWithQueue(callback);
    return call;
  }

  /** 异步回调下载 */
  public static OkHttpCall doDownload(String url, HttpCallback callback) {
    OkHttpCall call = HttpClientManager.get().url(url).build().connectTimeout(TIMEOUT_CONNECTION).readTimeout(TIMEOUT_READ);
    call.enqueue(callback);
    return call;
  }
}
