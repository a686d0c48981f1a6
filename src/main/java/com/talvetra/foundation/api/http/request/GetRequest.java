/*
 * Makes a GET request: no body is built, so the base build step gets null and only the url, tag
 * and headers reach the request.
 */
package com.talvetra.foundation.api.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * 构造Get的请求Request
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.get().build();
    }

    @Override
    protected RequestBody buildRequestBody() {
        return null;
    }
}
