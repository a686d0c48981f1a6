package com.component.network.request;

import android.text.TextUtils;

import com.talvetra.foundation.api.base.HttpRequester;
import com.talvetra.foundation.api.http.HttpRequests;
import com.talvetra.foundation.api.http.builder.PostBuilder;
import com.talvetra.foundation.api.http.request.OkHttpCall;
import com.talvetra.foundation.api.http.callback.HttpCallback;
import com.talvetra.foundation.device.DeviceIdUtils;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.FileParam;
import com.talvetra.foundation.executor.ThreadPools;

import e.aa;
import e.ab;
import e.ac;
import e.e_2;
import e.f_2;
import e.s;
import e.v;
import e.x;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Get and post requests that retry on failure. A retry happens while fewer than maxRetries retries
 * are done and no more than maxRetryWindow ms have passed since the first attempt.
 */
public class ApiRequester extends HttpRequester {
    /**
     * GET codes sit above 0x1000 and POST codes above 0x2000. retry resends with post for codes
     * above POST_BASE_CODE. Once retries are exhausted it reports code & 0xfff, so POST_FAIL_CODE
     * 0x2004 gives 4.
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

    private final String contentEncodingHeader = "Content-Encoding";
    private final String gzipEncoding = "gzip";

    public static final v JSON_TYPE = v.a("application/json; charset=utf-8");

    /**
     * Milliseconds. These apply to get and syncPost; post uses the client built in the
     * constructor.
     */
    private final int defaultConnectTimeout = 5 * 1000;
    private final int defaultReadTimeout = 15 * 1000;
    private final int defaultWriteTimeout = defaultReadTimeout;
    private final int maxRetryWindow = 20 * 1000;
    private final int maxRetries = 4;
    private final long largeBodyThreshold = 100 * 1024;

    private String url = "";
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * -1 means no attempt yet. The first call sets it, so all retries share one window.
     */
    private long startTime = -1;
    private int retryCount = -1;
    private ApiCallback listener;
    private Map<String, String> headers;
    private Map<String, String> params = null;
    private FileParam[] files = null;
    private Map<String, String> cookies = null;
    private OkHttpCall call = null;
    private String body = "";


    public final x client;

    public ApiRequester(ApiCallback listener,
                        String url,
                        Map<String, String> params,
                        FileParam[] files,
                        Map<String, String> cookies,
                        String body) {
        super(listener, url, params, files, cookies);
        // These fixed values are independent of the timeout fields below.
        x.a_2 okHttpBuilder = new x.a_2()
                .b(15000, TimeUnit.MILLISECONDS)
                .c(15000, TimeUnit.MILLISECONDS)
                .a(5000, TimeUnit.MILLISECONDS);
        client = okHttpBuilder.a();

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

        // Language "zh" always maps to "zh-CN". Other languages use language-country, e.g.
        // "en-US".
        if (!TextUtils.isEmpty(DeviceInfo.getLanguage2()) && TextUtils.equals(DeviceInfo.getLanguage2().toLowerCase(), "zh")) {
            headers.put("Accept-Language", DeviceInfo.getLanguage2() + "-CN");
        } else {
            headers.put("Accept-Language", DeviceInfo.getLanguage2() + "-" + DeviceInfo.getCountry2());
        }

        headers.put("Content-Encoding", "gzip");
        headers.put("User-Agent", DeviceInfo.getUserAgent());
    }

    @Override
    public synchronized void post() {
        // Keep the first attempt's time so retries count against the same window.
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        // An empty url is reported to the listener as error 1, and nothing is sent.
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onError(1);
            return;
        }
        s.a_2 headersBuilder = new s.a_2();
        // Sends only when headers has entries. Otherwise post returns without notifying the
        // listener.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                headersBuilder.a(key, headers.get(key) == null ? "" : headers.get(key));
            }
            // The body string is sent with the fixed JSON media type.
            ab requestBody = ab.a(JSON_TYPE, body);
            aa request = new aa.a_2()
                    .a(headersBuilder.a())
                    .a(url)
                    .a(requestBody)
                    .b();
            client.a(request).a(new f_2() {
                @Override
                public void a(e_2 httpCall, IOException e) {
                    try {
                        ac response = null;
                        if (response.b() != 0) {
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
                public void a(e_2 httpCall, ac response) throws IOException {
                    if (listener != null) {
                        String result = "";
                        // A response without a body is delivered as "".
                        if (response.g() != null) {
                            result = response.g().e();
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
        }
        call = HttpRequests.get()
                .headers(headers)
                .url(url)
                .params(params)
                .build()
                .connTimeOut(connectTimeout)
                .readTimeOut(readTimeout)
                .writeTimeOut(writeTimeout);
        // onError and onFail retry with different codes. Once retries run out, the listener gets 2
        // or 3 (0x1002 & 0xfff = 2, 0x1003 & 0xfff = 3).
        call.enqueue(new HttpCallback() {
            @Override
            public void onResponse(ac response, Object o) {
                deliverResponse(response, (String) o);
            }

            @Override
            public void onError(e_2 httpCall, Exception e) {
                try {
                    retry(GET_ON_ERROR_CODE);
                } catch (Exception e1) {
                    if (listener != null) {
                        listener.onError(2);
                    }
                }
            }

            @Override
            public void onFail(ac response, e_2 httpCall, Exception e) {
                try {
                    retry(GET_ON_FAIL_CODE);
                } catch (Exception e1) {
                    if (listener != null) {
                        listener.onError(3);
                    }
                }
            }

            public void deliverResponse(ac response, String body) {
                if (listener != null) {
                    listener.onResponse(body);
                }
            }
        });
    }

    @Override
    public synchronized ac syncPost() throws IOException {
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(url) && listener != null) {
            listener.onError(1);
        }
        PostBuilder builder = HttpRequests.post().headers(headers);
        if (files != null) {
            for (FileParam file : files) {
                builder.addFile(file.getKey(), file.getFileName(), file.getFile());
            }
        }
        call = builder.url(url).params(params).build().connTimeOut(connectTimeout)
                .readTimeOut(readTimeout)
                .writeTimeOut(writeTimeout);
        return call.execute();
    }

    @Override
    public synchronized void cancel() {
        // A no-op until get or syncPost has built a call. Cancellation runs on the RIGHT_NOW
        // executor, not the caller's thread.
        if (call != null) {
            ThreadPools.getExecutor(ThreadPools.ExecutorType.RIGHT_NOW).execute(new Runnable() {
                @Override
                public void run() {
                    call.cancel();
                }
            });
        }
    }

    /**
     * Retries count from 0, so at most 4 retries fit within 20000 ms of startTime. After that the
     * listener gets the code without its base.
     */
    private void retry(int code) throws Exception {
        if (retryCount < maxRetries && System.currentTimeMillis() - startTime <= maxRetryWindow) {
            // When offline this reports error 2 without using up a retry.
            if (!DeviceInfo.isNetworkAvailable()) {
                listener.onError(2);
            } else {
                retryCount++;
                // Only codes strictly above 0x2000 resend with post. POST_BASE_CODE itself would
                // resend with get.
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
