package com.talvetra.foundation.api.http.request;

import com.talvetra.foundation.api.http.callback.RequestCallback;
import com.talvetra.foundation.api.http.utils.HttpErrors;

import e.aa;
import e.ab;
import e.s;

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
     * One builder per request object; each build() writes url, tag and headers into it again.
     */
    protected aa.a_2 requestBuilder = new aa.a_2();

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
    public aa build(RequestCallback callback) {
        // Order matters: the body is made and wrapped first so the callback can be attached, then
        // the builder is filled, then the subclass finishes it.
        ab requestBody = wrapRequestBody(buildRequestBody(), callback);
        prepareBuilder();
        return buildRequest(requestBuilder, requestBody);
    }


    protected abstract aa buildRequest(aa.a_2 requestBuilder, ab requestBody);

    protected abstract ab buildRequestBody();


    /**
     * Default passes the body through unchanged; overriding classes may wrap it.
     */
    protected ab wrapRequestBody(ab requestBody, final RequestCallback callback) {
        return requestBody;
    }

    private void prepareBuilder() {
        requestBuilder.a(url).a(tag);
        applyParams();
    }

    /**
     * Only headers are applied here, and params are not read. A null or empty map returns without
     * touching requestBuilder, and null values are sent as "".
     */
    protected void applyParams() {
        s.a_2 builder = new s.a_2();
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (String key : headers.keySet()) {
            builder.a(key, headers.get(key) == null ? "" : headers.get(key));
        }
        requestBuilder.a(builder.a());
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
