/*
 * Wraps one HTTP call to the API with fixed headers, timeouts and automatic retry. The constructor
 * builds the header map once: session cookie, device id, no-cache, language and user agent. post()
 * or get() then builds an OkHttpCall through HttpClientManager and enqueues it. Network and
 * response failures go to errorProcess, which calls the same post() or get() again on this
 * instance until a retry count or time window runs out. Only then does it report a small error
 * code to the ApiCallback, while successful bodies reach onResponse as strings.
 */
package com.talvetra.foundation.api.base;

import android.text.TextUtils;

import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.builder.PostRequestBuilder;
import com.talvetra.foundation.api.http.callback.StringResponseCallback;
import com.talvetra.foundation.api.http.request.OkHttpCall;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.device.DeviceIdUtils;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.UploadFile;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 请求封装：出错时重试，区分post与get请求
 */
public class HttpRequester {
    /**
     * Error codes carry the request kind in a high bit (4096 for GET, 8192 for POST) and the
     * failure kind in the low bits. errorProcess masks the high bit off before reporting:
     * MSG_POST_NETWORK_ERROR is 8192|2 = 8194 and is reported as 2, matching NETWORK_OFFSET.
     */
    public final int MSG_GET_UNKNOW = 1 << 12;
    public final int MSG_GET_PARAMS_ERROR = MSG_GET_UNKNOW | 1;
    public final int MSG_GET_NETWORK_ERROR = MSG_GET_UNKNOW | 2;
    public final int MSG_GET_RESPONSE_ERROR = MSG_GET_UNKNOW | 3;
    public final int MSG_GET_RESPONSE_SERVER_ERROR = MSG_GET_UNKNOW | 4;

    public final int MSG_POST_UNKNOW = 1 << 13;
    public final int MSG_POST_PARAMS_ERROR = MSG_POST_UNKNOW | 1;
    public final int MSG_POST_NETWORK_ERROR = MSG_POST_UNKNOW | 2;
    public final int MSG_POST_RESPONSE_ERROR = MSG_POST_UNKNOW | 3;
    public final int MSG_POST_RESPONSE_SERVER_ERROR = MSG_POST_UNKNOW | 4;

    private final int TIMEOUT_CONNECTION = 5000;
    private final int TIMEOUT_READ = 15000;
    private final int TIMEOUT_WRITE = 15000;
    private final int REPEAT_TIME = 20000;
    private final int REPEAT_COUNT = 4;
    private final long MAX_CONTENTLENGTH = 102400;

    private String mUrl = "";
    private int mTimeoutConnection; // 连接超时，单位毫秒
    private int mTimeoutRead; // 读取超时，单位毫秒
    private int mTimeoutWrite; // 写入超时，单位毫秒
    /**
     * -1 marks that no attempt has started yet. The first post, get or syncPost records the time
     * and retries leave it unchanged, so the 20 s retry window covers all attempts together.
     */
    private long mStartTime = -1;
    /**
     * Number of retries done so far. Only the constructor resets it, so an instance retries at
     * most REPEAT_COUNT times over its life.
     */
    private int mRepeatCount = -1;

    private Map<String, String> mParams = null;
    private UploadFile[] mFiles = null;
    private Map<String, String> mHeaders;
    private Map<String, String> mSettings = null;

    private ApiCallback mApiRequestCallback;
    private OkHttpCall mCall = null;

    /**
     * onError receives 1 for an empty url. Otherwise it gets the low bits of a failure code (2
     * network, 3 response, 4 server), or 2 when the device reports no network.
     */
    public interface ApiCallback {
        void onResponse(String response);

        void onError(int errorCode);
    }

    public HttpRequester(final ApiCallback apiRequestCallback, String url, Map<String, String> params, UploadFile[] files, Map<String, String> settings) {
        mUrl = url;
        mTimeoutConnection = TIMEOUT_CONNECTION;
        mTimeoutRead = TIMEOUT_READ;
        mTimeoutWrite = TIMEOUT_WRITE;
        mRepeatCount = 0;
        mStartTime = -1;
        mApiRequestCallback = apiRequestCallback;
        mParams = params;
        mFiles = files;
        mSettings = settings;

        // Headers are built once here and reused by every attempt, retries included. With settings
        // {SESSIONID: "abc"} the cookie header becomes "SESSIONID=abc;", and without a session id
        // no cookie header is sent.
        mHeaders = new HashMap<>();
        String cookie = "";
        if (mSettings != null && mSettings.containsKey(SESSION_ID)) {
            if (!TextUtils.isEmpty(cookie)) {
                cookie += COOKIE_SPLIT;
            }
            cookie += SESSION_ID + "=" + mSettings.get(SESSION_ID);
        }
        if (!TextUtils.isEmpty(cookie)) {
            cookie += COOKIE_SPLIT;
        }

        if (!TextUtils.isEmpty(cookie)) {
            mHeaders.put(COOKIE_KEY, cookie);
        }

        mHeaders.put(UUID_DEVICE, DeviceIdUtils.getUuid());
        mHeaders.put(CACHE_CONTROL, NO_CACHE);
        // When the language is "zh" in any case, it is followed by "-CN" whatever the device
        // country, e.g. "zh-CN". Any other language takes the device country, so "en" and "US"
        // give "en-US".
        if (!TextUtils.isEmpty(DeviceInfo.getLanguage()) && TextUtils.equals(DeviceInfo.getLanguage().toLowerCase(), "zh")) {
            mHeaders.put(ACCEPT_LANGUAGE, DeviceInfo.getLanguage() + "-CN");
        } else {
            mHeaders.put(ACCEPT_LANGUAGE, DeviceInfo.getLanguage() + "-" + DeviceInfo.getCountry());
        }
        mHeaders.put(UA_KEY, DeviceInfo.getUserAgent());
    }

    /**
     * 设置证书
     */
    public static void setCertificaties(InputStream... certificates) {
        // Any exception from the client manager is printed and swallowed, so the caller gets no
        // signal that certificate setup failed.
        try {
            HttpClientManager.getInstance().setCertificates(certificates);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public HttpRequester(ApiCallback apiRequestCallback, String url) {
        this(apiRequestCallback, url, null, null, null);
    }

    public HttpRequester(ApiCallback apiRequestCallback, String url, Map<String, String> params) {
        this(apiRequestCallback, url, params, null, null);
    }

    public HttpRequester(ApiCallback apiRequestCallback, String url, Map<String, String> params, UploadFile[] files) {
        this(apiRequestCallback, url, params, files, null);
    }

    /**
     * Only the first call sets mStartTime. errorProcess calls this method again for each retry,
     * rebuilding the request from the same params, files and headers.
     */
    public synchronized void post() {
        if (this.mStartTime == -1) {
            this.mStartTime = System.currentTimeMillis();
        }
        // An empty url, which ApiUrl.buildUrl returns for a path off the whitelist, is reported as
        // code 1 with no network call when a callback is set.
        if (TextUtils.isEmpty(mUrl) && mApiRequestCallback != null) {
            mApiRequestCallback.onError(1);
            return;
        }
        PostRequestBuilder builder = HttpClientManager.post().headers(mHeaders);

        if (mFiles != null) {
            for (UploadFile file : mFiles) {
                // A file on disk takes precedence; the in-memory data is used only when getFile()
                // is null.
                if (file.getFile() != null) {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getFile());
                } else {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getData());
                }
            }
        }

        // Each attempt replaces mCall, so cancel() reaches the latest attempt.
        mCall = builder.url(mUrl).params(mParams).build().connectTimeout(mTimeoutConnection).readTimeout(mTimeoutRead).writeTimeout(mTimeoutWrite);
        mCall.enqueue(new StringResponseCallback() {

            @Override
            public void onError(Call call, Exception e) {
                try {
                    // Transport failure with no response goes through the retry logic; the catch
                    // reports 2 if errorProcess itself throws.
                    errorProcess(MSG_POST_NETWORK_ERROR);
                } catch (Exception mException) {
                    mException.printStackTrace();
                    if (mApiRequestCallback != null) {
                        mApiRequestCallback.onError(2);
                    }
                }
            }

            @Override
            public void onFail(Response response, Call call, Exception e) {
                try {
                    // A nonzero status code on the response is reported as a server error, and zero as a
                    // response error.
                    if (response.code() != 0) {
                        errorProcess(MSG_POST_RESPONSE_SERVER_ERROR);
                    } else {
                        errorProcess(MSG_POST_RESPONSE_ERROR);
                    }
                } catch (Exception mException) {
                    mException.printStackTrace();
                    if (mApiRequestCallback != null) {
                        mApiRequestCallback.onError(3);
                    }
                }
            }

            @Override
            public void onResponse(Response response, Object bodyObj) {
                String body = (String) bodyObj;
                handleResponse(response, body);
            }

            public void handleResponse(Response response, String body) {
                if (mApiRequestCallback != null) {
                    mApiRequestCallback.onResponse(body);
                }
            }
        });
    }

    /**
     * Same flow as post() without file parts, using the GET error codes so that errorProcess
     * retries with get().
     */
    public synchronized void get() {
        if (this.mStartTime == -1) {
            this.mStartTime = System.currentTimeMillis();
        }
        if (TextUtils.isEmpty(mUrl) && mApiRequestCallback != null) {
            mApiRequestCallback.onError(1);
            return;
        }
        mCall = HttpClientManager.get().headers(mHeaders).url(mUrl).params(mParams).build().connectTimeout(mTimeoutConnection).readTimeout(mTimeoutRead).writeTimeout(mTimeoutWrite);
        mCall.enqueue(new StringResponseCallback() {

            @Override
            public void onError(Call call, Exception e) {
                try {
                    errorProcess(MSG_GET_NETWORK_ERROR);
                } catch (Exception mException) {
                    if (mApiRequestCallback != null) {
                        mApiRequestCallback.onError(2);
                    }
                }
            }

            @Override
            public void onFail(Response response, Call call, Exception e) {
                try {
                    // GET failures are not split by status code the way POST failures are.
                    errorProcess(MSG_GET_RESPONSE_ERROR);
                } catch (Exception mException) {
                    if (mApiRequestCallback != null) {
                        mApiRequestCallback.onError(3);
                    }
                }
            }

            @Override
            public void onResponse(Response response, Object bodyObj) {
                String body = (String) bodyObj;
                handleResponse(response, body);
            }

            public void handleResponse(Response response, String body) {
                if (mApiRequestCallback != null) {
                    mApiRequestCallback.onResponse(body);
                }
            }
        });
    }

    /**
     * Blocking variant: it runs on the calling thread and returns the raw Response, with no retry.
     * Network failures surface as an IOException from execute().
     */
    public synchronized Response syncPost() throws IOException {
        if (this.mStartTime == -1) {
            this.mStartTime = System.currentTimeMillis();
        }

        if (TextUtils.isEmpty(mUrl) && mApiRequestCallback != null) {
            mApiRequestCallback.onError(1);
        }

        PostRequestBuilder builder = HttpClientManager.post().headers(mHeaders);

        if (mFiles != null) {
            for (UploadFile file : mFiles) {
                if (file.getFile() != null) {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getFile());
                } else {
                    builder.addFile(file.getFieldName(), file.getFileName(), file.getData());
                }
            }
        }

        mCall = builder.url(mUrl).params(mParams).build().connectTimeout(mTimeoutConnection).readTimeout(mTimeoutRead).writeTimeout(mTimeoutWrite);

        return mCall.execute();
    }


    /**
     * The cancel runs on a ThreadPools executor rather than the caller's thread. It reads mCall
     * when the task runs, so a retry started in between is the one cancelled.
     */
    public synchronized void cancel() {
        if (mCall != null) {
            Executor executor = ThreadPools.getExecutor(ThreadPools.ExecutorType.RIGHT_NOW);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    mCall.cancel();
                }
            });
        }
    }

    /**
     * Gives up once REPEAT_COUNT (4) retries are used or more than REPEAT_TIME (20000 ms) has
     * passed since the first attempt, then reports the failure kind without the GET/POST bit.
     * Example: a GET network error 4098 with 1 retry done and 3 s elapsed passes both checks, so
     * get() runs again. Once the fourth retry has also failed, the callback gets 4098 & 4095 = 2.
     */
    private void errorProcess(int mSendType) throws Exception {
        //当请求耗时小于限定时间，尝试重新请求
        if (mRepeatCount >= REPEAT_COUNT || System.currentTimeMillis() - mStartTime > REPEAT_TIME) {
            mApiRequestCallback.onError((mSendType & ((1 << 12) - 1)));
            return;
        }
        // With no network available the failure is reported as 2 at once, and no retry is counted
        // or started.
        if (!DeviceInfo.isNetworkAvailable()) {
            mApiRequestCallback.onError(2);
            return;
        }
        mRepeatCount++;
        // POST codes are 8193 to 8196 and GET codes are 4097 to 4100, so comparing with 8192 picks
        // which method to repeat.
        if (mSendType > (1 << 13)) {
            this.post();
        } else {
            this.get();
        }
    }

    //请求Header中Cookie
    public static final String COOKIE_KEY = "cookie";
    public static final String SESSION_ID = "SESSIONID";
    public static final String COOKIE_SPLIT = ";";

    //http client ua
    public static final String UA_KEY = "User-Agent";

    //关闭cache
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String NO_CACHE = "no-cache";

    //语言
    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    //解析错误第几层
    public static final int PARAMS_OFFSET = 1;
    /**
     * These offsets equal the low bits of the MSG_* codes, which are the values an ApiCallback
     * sees in onError.
     */
    public static final int NETWORK_OFFSET = 2;
    public static final int RESPONSE_OFFSET = 3;
    public static final int RESPONSE_FAIL_OFFSET = 4;

    //设备标识符
    public static final  String UUID_DEVICE = "Uuid-Device";

    public static final  String HID = "hid";
}
