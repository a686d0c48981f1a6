/*
 * Holds one OkHttpRequest with per-call timeouts and turns it into an OkHttp Call on demand.
 * createCall builds the Request and the Call. enqueue and enqueueWithQueue do that first, notify
 * the callback's onBefore, then pass this object to HttpClientManager, while execute runs the call
 * on the calling thread.
 */
package com.talvetra.foundation.api.http.request;

import com.talvetra.foundation.api.http.HttpClientManager;
import com.talvetra.foundation.api.http.callback.RequestCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * request的包装类，传递数据
 */
public class OkHttpCall {

    private OkHttpRequest builder;

    private Request request;

    private Call realCall;

    private OkHttpClient client;

    /**
     * Zero means unset; a value above zero in any of the three makes createCall use a derived
     * client.
     */
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public OkHttpCall(OkHttpRequest builder) {
        this.builder = builder;
    }

    public OkHttpCall connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public OkHttpCall readTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    public OkHttpCall writeTimeout(long millis) {
        this.writeTimeout = millis;
        return this;
    }

    /**
     * 调用此方法只会生成realCall，不去执行call.
     */
    public Call createCall(RequestCallback callback) {
        request = buildRequest(callback);

        // If any timeout is set, unset ones default to 10000 ms and a client is derived from the
        // shared one with those values. For example, HttpRequester's 5000/15000/15000 are used
        // exactly, while setting only connect to 3000 gives 3000/10000/10000. With none set, the
        // shared client is used unchanged.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            connectTimeout = (connectTimeout > 0 ? connectTimeout : 10000);
            readTimeout = (readTimeout > 0 ? readTimeout : 10000);
            writeTimeout = (writeTimeout > 0 ? writeTimeout : 10000);

            client = HttpClientManager.getInstance().getClient().newBuilder().readTimeout(readTimeout, TimeUnit.MILLISECONDS).writeTimeout(writeTimeout, TimeUnit.MILLISECONDS).connectTimeout(connectTimeout, TimeUnit.MILLISECONDS).build();
            realCall = client.newCall(request);
        } else {
            realCall = HttpClientManager.getInstance().getClient().newCall(request);
        }
        return realCall;
    }

    private Request buildRequest(RequestCallback callback) {
        return builder.build(callback);
    }


    /**
     * 执行请求
     */
    public void enqueue(RequestCallback callback) {
        // createCall must run first so that request is set for onBefore and realCall exists for
        // the manager. getRequest and getRealCall return null before it has run.
        createCall(callback);
        if (callback != null) {
            callback.onBefore(request);
        }
        HttpClientManager.getInstance().execute(this, callback);
    }

    /**
     * 执行请求
     */
    public void enqueueWithQueue(RequestCallback callback) {
        createCall(callback);
        if (callback != null) {
            callback.onBefore(request);
        }
        HttpClientManager.getInstance().executeWithQueue(this, callback);
    }

    public Call getRealCall() {
        return realCall;
    }

    public Request getRequest() {
        return request;
    }

    public OkHttpRequest getHttpRequest() {
        return builder;
    }


    public Response execute() throws IOException {
        createCall(null);
        return realCall.execute();
    }

    /**
     * Does nothing until createCall has produced a call.
     */
    public void cancel() {
        if (realCall != null) {
            realCall.cancel();
        }
    }
}
