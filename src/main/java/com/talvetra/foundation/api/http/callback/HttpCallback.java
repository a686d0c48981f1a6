package com.talvetra.foundation.api.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/** A callback whose parsed body is the response text. */
public abstract class HttpCallback extends RequestCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
    }

    @Override
    public void onFail(Response response, Call call, Exception e) {
    }
}
