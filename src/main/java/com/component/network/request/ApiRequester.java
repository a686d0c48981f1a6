/*
 * Sends one HTTP request on behalf of an ApiCallback listener, with a header set built in the
 * constructor. post sends the body as JSON through its own OkHttpClient. get and syncPost go
 * through HttpClientManager with the stored timeouts and keep the call so cancel can reach it.
 * Failures in post and get go to retry, which calls post or get again while attempts and time
 * allow, and otherwise reports a reduced error code to the listener. The public request methods
 * are synchronized, and the retry counter and start time persist across attempts.
 */
package com.component.network.request;

import android.text.TextUtils;

import com.talvetra.foundation.api.base.HttpRequester;
import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.builder.PostRequestBuilder;
import com.talvetra.foundation.api.http.request.OkHttpCall;
import com.talvetra.foundation.api.http.callback.HttpCallback;
import com.talvetra.foundation.device.DeviceIdUtils;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.UploadFile;
import com.talvetra.foundation.executor.ThreadPools;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ApiRequester extends HttpRequester {
    /**
     * Result codes passed to retry. GET codes sit just above 0x1000 and POST codes just above
     * 0x2000. retry picks post or get by comparing with POST_BASE_CODE, and strips the base with &
     * 0xfff before reporting.
     */
    public final int GET_BASE_CODE = 0x1000;
    public final int GET_CODE_TWO = GET_BASE_CODE + 1;
    public final int GET_ON_ERROR_CODE = GET_BASE_CODE + 2;
    public final int GET_ON_FAIL_CODE = GET_BASE_CODE + 3;
    public final int GET_CODE_FIVE = GET_BASE_CODE + 4;
    public final int POST_BASE_CODE = 0x2000;
    public final int POST_CODE_TWO = POST_BASE_CODE + 1;
    public final int POST_ON_ERROR_CODE = POST_BASE_CODE + 2;
    public final int POST_SUCCESS_CODE = POST_BASE_CODE + 3;
    public final int POST_FAIL_CODE = POST_BASE_CODE + 4;

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final int defaultConnectTimeout = 5 * 1000;
    private final int defaultReadTimeout = 15 * 1000;
    private final int defaultWriteTimeout = defaultReadTimeout;
    /**
     * Retries stop once 20 s have passed since the first attempt or after maxRetries extra
     * attempts, whichever comes first.
     */
    private final int maxRetryWindow = 20 * 1000;
    private final int maxRetries = 4;
    private final long largeBodyThreshold = 100 * 1024;

    private String url = "";
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * Stays -1 until the first request, then is kept across retries so the retry window counts
     * from the first attempt.
     */
    private long startTime = -1;
    private int retryCount = -1;
    private ApiCallback listener;
    private Map<String, String> headers;
    private Map<String, String> params = null;
    private UploadFile[] files = null;
    private Map<String, String> cookies = null;
    private OkHttpCall call = null;
    private String body = "";


    public final OkHttpClient client;

    public ApiRequester(ApiCallback listener,
                        String url,
                        Map<String, String> params,
                        UploadFile[] files,
                        Map<String, String> cookies,
                        String body) {
        super(listener, url, params, files, cookies);
        // These literal timeouts match the defaults. The connectTimeout, readTimeout and
        // writeTimeout fields apply only to get and syncPost, not to this client, which post uses.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS);
        client = okHttpBuilder.build();

        this.url = url;
        this.connectTimeout = defaultConnectTimeout;
        this.readTimeout = defaultReadTimeout;
        this.writeTimeout = defaultWriteTimeout;
        this.retryCount = 0;
        this.startTime = -1;
        this.listener = listener;
        this.params = params;
        this.files = files;
        this.cookies = cookies;
        this.body = body;

        headers = new HashMap<>();
        // 设置cookie
        String cookie = "";
        // cookie starts empty, so the separator checks only add the trailing ';': SESSIONID abc
        // becomes the header value SESSIONID=abc;. Without SESSIONID no cookie header is set, and
        // other cookie entries are not sent.
        if (cookies != null && cookies.containsKey("SESSIONID")) {
            if (!TextUtils.isEmpty(cookie)) {
                cookie += ";";
            }
            cookie += "SESSIONID=" + cookies.get("SESSIONID");
        }

        if (!TextUtils.isEmpty(cookie)) {
            cookie += ";";
        }
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("cookie", cookie);
        }

        headers.put("Uuid-Device", DeviceIdUtils.getUuid());

        headers.put("Cache-Control", "no-cache");

        // A zh language gives zh-CN whatever the country. Otherwise language and country are
        // joined, so en and US give en-US.
        if (!TextUtils.isEmpty(DeviceInfo.getLanguage()) && TextUtils.equals(DeviceInfo.getLanguage().toLowerCase(), "zh")) {
            headers.put("Accept-Language", DeviceInfo.getLanguage() + "-CN");
        } else {
            headers.put("Accept-Language", DeviceInfo.getLanguage() + "-" + DeviceInfo.getCountry());
        }

        headers.put("User-Agent", DeviceInfo.getUserAgent());
    }

    @Override
    public synchronized void post() {
        // Only the first attempt sets the start time; retries re-enter here and keep it.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onError(1);
            return;
        }
        Headers.Builder headersBuilder = new Headers.Builder();
        // The constructor always adds several entries to headers, so this branch is the one that
        // sends.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                // Null header values are sent as empty strings.
                headersBuilder.add(key, headers.get(key) == null ? "" : headers.get(key));
            }
            RequestBody requestBody = RequestBody.create(JSON_TYPE, body);
            Request request = new Request.Builder()
                    .headers(headersBuilder.build())
                    .url(url)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call httpCall, IOException e) {
                    // Transport failures are retried as POST_FAIL_CODE; if retry throws, the
                    // listener gets error 3.
                    try {
                        Response response = null;
                        if (response == null || response.code() != 0) {
                            retry(POST_FAIL_CODE);
                        } else {
                            retry(POST_SUCCESS_CODE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (listener != null) {
                            listener.onError(3);
                        }
                    }
                }

                @Override
                public void onResponse(Call httpCall, Response response) throws IOException {
                    // A non-2xx reply is closed before retrying so its connection is released.
                    if (!response.isSuccessful()) {
                        response.close();
                        try {
                            retry(POST_FAIL_CODE);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            if (listener != null) {
                                listener.onError(3);
                            }
                        }
                        return;
                    }
                    if (listener != null) {
                        // A reply without a body is delivered as an empty string.
                        String result = "";
                        if (response.body() != null) {
                            result = response.body().string();
                        }
                        listener.onResponse(result);
                    }
                }
            });
        } else {
            return;
        }
    }


    @Override
    public synchronized void get() {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onError(1);
            return;
        }
        call = HttpClientManager.get()
                .headers(headers)
                .url(url)
                .params(params)
                .build()
                .connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .writeTimeout(writeTimeout);
        call.enqueue(new HttpCallback() {
            @Override
            public void onResponse(Response response, Object o) {
                // The callback's value is cast to String before it reaches the listener.
                deliverResponse(response, (String) o);
            }

            @Override
            public void onError(Call httpCall, Exception e) {
                try {
                    // Errors are retried as GET_ON_ERROR_CODE, reported as 2 once retries run out,
                    // and failures as GET_ON_FAIL_CODE, reported as 3. If retry itself throws, the
                    // listener gets 2 or 3 directly.
                    retry(GET_ON_ERROR_CODE);
                } catch (Exception e1) {
                    if (listener != null) {
                        listener.onError(2);
                    }
                }
            }

            @Override
            public void onFail(Response response, Call httpCall, Exception e) {
                try {
                    retry(GET_ON_FAIL_CODE);
                } catch (Exception e1) {
                    if (listener != null) {
                        listener.onError(3);
                    }
                }
            }

            public void deliverResponse(Response response, String body) {
                if (listener != null) {
                    listener.onResponse(body);
                }
            }
        });
    }

    @Override
    public synchronized Response syncPost() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        // Unlike post and get, an empty url here reports error 1 and then still goes on to build
        // and run the call.
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onError(1);
        }
        PostRequestBuilder builder = HttpClientManager.post().headers(headers);
        if (files != null) {
            for (UploadFile file : files) {
                // Each upload part comes from its File when one is set, otherwise from its
                // in-memory data.
                if (file.getFile() != null) {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getFile());
                } else {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getData());
                }
            }
        }
        call = builder.url(url).params(params).build().connectTimeout(connectTimeout)
                .readTimeout(readTimeout)
                .writeTimeout(writeTimeout);
        // Runs on the calling thread and hands the raw Response to the caller, with no retry.
        return call.execute();
    }

    @Override
    public synchronized void cancel() {
        // Only the call stored by get or syncPost can be cancelled, because post's OkHttp call is
        // not kept in call. The cancel runs on the RIGHT_NOW executor, not on the caller's thread.
        if (call != null) {
            ThreadPools.getExecutor(ThreadPools.ExecutorType.RIGHT_NOW).execute(new Runnable() {
                @Override
                public void run() {
                    call.cancel();
                }
            });
        }
    }

    private void retry(int code) throws Exception {
        // retryCount starts at 0, so at most four extra attempts run. For example, POST_FAIL_CODE
        // is 0x2004, so once the limit or the window is passed the listener gets 0x2004 & 0xfff =
        // 4.
        if (retryCount < maxRetries && System.currentTimeMillis() - startTime <= maxRetryWindow) {
            // When offline, the listener gets error 2 and no attempt is counted or made.
            if (!DeviceInfo.isNetworkAvailable()) {
                listener.onError(2);
            } else {
                retryCount++;
                // Every POST code exceeds POST_BASE_CODE and every GET code is below it, so the
                // code alone picks which method is replayed.
                if (code > POST_BASE_CODE) {
                    post();
                } else {
                    get();
                }
            }
        } else {
            listener.onError(code & 0xfff);
        }
    }
}
