/*
 * Performs one blocking POST or GET through HttpClientManager and returns the OkHttp Response
 * unread, leaving parsing to BaseApiRequest.handleResponse. Headers are built once in the
 * constructor from the session settings, device UUID, locale and user agent, and both methods
 * reuse them. Parameters, files and session settings are held by reference, as passed in. Both
 * request methods are synchronized, so calls on one instance run one at a time.
 */
package com.talvetra.foundation.api.base;

import android.text.TextUtils;

import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.builder.PostRequestBuilder;
import com.talvetra.foundation.api.http.request.OkHttpCall;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.UploadFile;
import com.talvetra.foundation.device.DeviceIdUtils;

import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SyncRequester {

    private final String userAgentHeader = "User-Agent";
    private final int defaultConnectTimeout = 5000;
    private final int defaultReadTimeout = 15000;
    private final int defaultWriteTimeout = 15000;
    private final int defaultCallTimeout = 20 * 1000;
    private final int maxRetries = 4;
    private final long minGzipSize = 100 * 1024;

    private String url = "";
    private long startTime = -1;

    private int retryCount = -1;
    private Map<String, String> params = null;
    private UploadFile[] files = null;
    private Map<String, String> sessionParams = null;
    private OkHttpCall currentCall = null;
    private Map<String, String> headers;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;

    public SyncRequester(
            final String url,
            final Map<String, String> params,
            final UploadFile[] files,
            final Map<String, String> sessionParams) {
        this.url = url;
        // Per-call timeouts in milliseconds: 5000 connect, 15000 read, 15000 write.
        connectTimeout = defaultConnectTimeout;
        readTimeout = defaultReadTimeout;
        writeTimeout = defaultWriteTimeout;
        retryCount = 0;
        startTime = -1;
        this.params = params;
        this.files = files;
        this.sessionParams = sessionParams;
        headers = new HashMap<>();

        String headerStr = "";
        // The cookie header is added only when the settings contain a SESSIONID key, in the form
        // SESSIONID=<value>.
        if (this.sessionParams != null && this.sessionParams.containsKey("SESSIONID")) {
            if (!TextUtils.isEmpty(headerStr)) {
                headerStr += ";";
            }
            headerStr += "SESSIONID=" + this.sessionParams.get("SESSIONID");
        }
        if (!TextUtils.isEmpty(headerStr)) {
            headers.put("cookie", headerStr);
        }

        headers.put("UUID-DEVICE", DeviceIdUtils.getUuid());

        // A language of "zh" in any case becomes "zh-CN"; otherwise language and country are
        // joined, so "en" with "US" gives "en-US".
        if (!TextUtils.isEmpty(DeviceInfo.getLanguage()) && TextUtils.equals(DeviceInfo.getLanguage().toLowerCase(), "zh")) {
            headers.put("Accept-Language", DeviceInfo.getLanguage() + "-CN");
        } else {
            headers.put("Accept-Language", DeviceInfo.getLanguage() + "-" + DeviceInfo.getCountry());
        }
        headers.put(userAgentHeader, DeviceInfo.getUserAgent());
    }

    /*
     *优化 同步请求方法
     */
    public synchronized Response postRequest() throws IOException {

        // The start time is recorded only on the first call.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        // An empty url returns null without any network call; BaseApiRequest then turns null into
        // its default failure with code -1.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        PostRequestBuilder builder = HttpClientManager.post().headers(headers);
        // Each UploadFile becomes a file part, built from its File when set and otherwise from
        // getData().
        if (files != null) {
            for (UploadFile file : files) {
                if (file.getFile() != null) {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getFile());
                } else {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getData());
                }
            }
        }
        // The built call is kept in currentCall and configured with the instance's timeouts.
        currentCall = builder.url(url)
                .params(params)
                .build()
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .writeTimeout(writeTimeout);
        // Blocks the calling thread; IOExceptions reach postSync, which catches them.
        return currentCall.execute();
    }

    /*
     *优化 同步请求方法
     */
    public synchronized Response getRequest() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }

        // As in postRequest, an empty url returns null and nothing is sent.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        currentCall = HttpClientManager.get().headers(headers)
                .url(url)
                .params(params)
                .build()
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .writeTimeout(writeTimeout);
        // Blocks the calling thread; IOExceptions reach getSync, which catches them.
        return currentCall.execute();
    }
}
