/*
 * Template for building an OkHttp Request. build() asks the subclass for a body and lets it wrap
 * that body for a callback. It then sets url, tag and headers on the instance's builder and lets
 * the subclass choose the method.
 */
package com.talvetra.foundation.api.http.request;

import com.talvetra.foundation.api.http.callback.RequestCallback;
import com.talvetra.foundation.api.http.utils.HttpErrors;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * request基类
 */
public abstract class OkHttpRequest {

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;

    /**
     * Shared by every build() call on this instance, so settings from an earlier build stay unless
     * overwritten.
     */
    protected Request.Builder requestBuilder = new Request.Builder();

    protected OkHttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;

        if (url == null) {
            HttpErrors.illegalArgument("url can not be null.");
        }
    }

    /**
     * 生成call对象
     */
    public OkHttpCall buildCall() {
        return new OkHttpCall(this);
    }


    /**
     * 构建request
     */
    public Request build(RequestCallback callback) {
        // The body is built before the builder is prepared, and the subclass's buildRequest
        // receives it, possibly wrapped.
        RequestBody requestBody = wrapRequestBody(buildRequestBody(), callback);
        prepareBuilder();
        return buildRequest(requestBuilder, requestBody);
    }


    protected abstract Request buildRequest(Request.Builder requestBuilder, RequestBody requestBody);

    protected abstract RequestBody buildRequestBody();


    protected RequestBody wrapRequestBody(RequestBody requestBody, final RequestCallback callback) {
        return requestBody;
    }

    private void prepareBuilder() {
        requestBuilder.url(url).tag(tag);
        applyParams();
    }

    protected void applyParams() {
        Headers.Builder builder = new Headers.Builder();
        // With no headers the method returns before touching requestBuilder, so headers set by an
        // earlier build remain. Otherwise the whole header set on the builder is replaced.
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            // A null header value is sent as an empty string.
            builder.add(key, headers.get(key) == null ? "" : headers.get(key));
        }
        requestBuilder.headers(builder.build());
    }


    @Override
    public String toString() {
        return "OkHttpRequest{" +
                "url='" + url + '\'' +
                ", tag=" + tag +
                ", params=" + params +
                ", headers=" + headers +
                '}';
    }
}
