package com.talvetra.foundation.api.http.builder;

import android.net.Uri;

import com.talvetra.foundation.api.http.request.GetRequest;
import com.talvetra.foundation.api.http.request.OkHttpCall;

import java.util.Map;

/** Builds a GET; the params go into the query string. */
public class GetRequestBuilder {

    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;

    public GetRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public GetRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public OkHttpCall build() {
        String fullUrl = url;
        if (url != null && params != null && !params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            fullUrl = builder.build().toString();
        }
        return new GetRequest(fullUrl, null, params, headers).buildCall();
    }
}
