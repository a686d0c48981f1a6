package com.talvetra.foundation.api.http.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callbacks of one OkHttpCall. HttpClientManager runs parseNetworkResponse on the network thread
 * for a 2xx answer and delivers onResponse, onFail (other status, or a parse failure) and
 * onError (no answer) on the main thread.
 */
public abstract class RequestCallback {

    public void onBefore(Request request) {
    }

    public void inProgress(float progress) {
    }

    public abstract Object parseNetworkResponse(Response response) throws Exception;

    public abstract void onResponse(Response response, Object body);

    public abstract void onError(Call call, Exception e);

    public abstract void onFail(Response response, Call call, Exception e);
}
