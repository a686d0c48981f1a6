package com.talvetra.foundation.api.http.request;

import e.aa;
import e.ab;

import java.util.Map;

/**
 * 构造Get的请求Request
 */
public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
    }

    @Override
    protected aa buildRequest(aa.a_2 builder, ab requestBody) {
        // requestBody is ignored; for this class it is always null.
        return builder.a().b();
    }

    @Override
    protected ab buildRequestBody() {
        return null;
    }
}
