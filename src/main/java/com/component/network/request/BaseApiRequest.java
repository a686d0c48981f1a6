/*
 * Extends the foundation request with typed results. A reply string is parsed once into an
 * ApiResponse for its ec and em fields, and once by Gson into responseType. The typed value is
 * then handed to the caller's callbacks on the main thread. Replies arrive through onResponse,
 * which moves the work to the network executor, or through execute, which posts synchronously and
 * returns the parsed value. Callbacks are read only when a reply is handled, so ones set later are
 * not called for it.
 */
package com.component.network.request;

import album.immomo.com.foundation.R;

import android.os.Build;
import android.util.Log;

import com.component.network.callback.ResultCallback;
import com.component.util.ReflectUtils;
import com.google.gson.Gson;
import com.talvetra.foundation.account.UserSession;
import com.talvetra.foundation.api.base.ApiResponse;
import com.talvetra.foundation.api.base.GsonHelper;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.api.base.RefreshListener;
import com.talvetra.foundation.device.UploadFile;
import com.talvetra.foundation.executor.ThreadPools;

import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiRequest<T> extends com.talvetra.foundation.api.base.BaseApiRequest<RefreshListener> {
    public Gson gson;
    private ResultCallback<String, T> successCallback;
    private ResultCallback<Integer, String> errorCallback;
    private ResultCallback<String, Float> progressCallback;
    protected Class<T> responseType;
    /**
     * Holds the last ec read by parseResponse; performSuccess hands it to the success callback as
     * a string.
     */
    protected int ec =-1;

    /**
     * Set only when Gson parsing succeeds, so after a failed or skipped parse it keeps its
     * previous value, null at first.
     */
    private T result;

    protected BaseApiRequest(UserSession session, String mUrl) {
        super(session, mUrl);
    }

    public BaseApiRequest(String url, Class<T> clazz) {
        // The session returns null for both ids.
        super(new UserSession() {
            @Override
            public String getSessionId() {
                return null;
            }

            @Override
            public String getUserId() {
                return null;
            }
        }, url);
        this.responseType = clazz;
    }

    public void setCallbacksWithProgress(ResultCallback<String, T> success, ResultCallback<Integer, String> error, ResultCallback<String, Float> progress) {
        setCallbacks(success, error);
        this.progressCallback = progress;
    }

    public void setCallbacks(ResultCallback<String, T> success, ResultCallback<Integer, String> error) {
        this.successCallback = success;
        this.errorCallback = error;
    }

    public void setFiles(UploadFile[] files) {
        this.mFiles = files;
    }

    @Override
    protected void createRequest() {
        super.createRequest();
        // Relies on the requester having a field named mHeaders. Uuid-Device is overwritten with
        // getDeviceId.
        Map<String, String> headers = (Map<String, String>) ReflectUtils.getFieldValue(mRequester, "mHeaders");
        headers.put("Uuid-Device", DeviceInfo.getDeviceId());
    }

    public void addParams(Map<String, String> params) {
        // A null map is ignored; keys already in mParams are overwritten.
        if (params == null) return;
        mParams.putAll(params);
    }

    @Override
    public void onResponse(final String response) {
        ThreadPools.netWorkExecutor.execute(() -> {
            // Replies that arrive after the request stopped running are dropped.
            if (!isRunning()) {
                return;
            }

            resetRequest();
            ApiResponse resp = parseResponse(response);

            // performFinish runs after either branch.
            if (isSuccess(resp.getErrorCode())) {
                performSuccess(resp.getData());
            } else {
                performError(resp);
            }

            performFinish();
        });
    }

    protected ApiResponse parseResponse(String response) {
        ApiResponse resp = new ApiResponse();
        resp.setRaw(response);
        try {
            JSONObject object = new JSONObject(response);
            // Error codes: -1 when ec is absent, -2 when the text is not JSON, and -3 when Gson
            // cannot map the reply to responseType. In those cases result keeps its old value.
            if (object.has("ec")) {
                ec = object.optInt("ec");
                resp.setErrorCode(object.optInt("ec"));
                resp.setErrorMessage(object.optString("em", ""));

                try {
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    if (gson != null) {
                        // The whole reply, not just a data field, is mapped to responseType. A
                        // gson set on this instance is used in place of the shared one.
                        result = this.gson.fromJson(response, responseType);
                    } else {
                        result = GsonHelper.getInstance().fromJson(response, responseType);
                    }
                } catch (Exception e) {
                    resp.setErrorCode(-3);
                    resp.setErrorMessage(DeviceInfo.getString(R.string.em_response_err));
                    e.printStackTrace();
                }
            } else {
                //没有错误码解析失败
                resp.setErrorCode(-1);
                resp.setErrorMessage(EM_NOEC);
            }
        } catch (JSONException e) {
            resp.setErrorCode(-2);
            resp.setErrorMessage(EM_JSONERROR);
            e.printStackTrace();
        }

        return resp;
    }


    @Override
    protected void performSuccess(RefreshListener data) {
        super.performSuccess(data);
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                // On success, progress gets 10.0f. It is posted to the main thread before the
                // success callback, so it runs first.
                if (progressCallback != null) {
                    progressCallback.result("", 10.0f);
                }
            }
        });
        if (successCallback == null) return;

        // The callback's key is ec as text, so 0 becomes "0". The data passed to this method goes
        // only to super.
        ThreadPools.mainThread.post(()->successCallback.result(ec+"", result));
    }

    @Override
    protected void performError(final int errorCode, final String errorMsg) {
        super.performError(errorCode, errorMsg);
        if (errorCallback == null) return;
        ThreadPools.mainThread.post(()->{
            errorCallback.result(errorCode, errorMsg);
            // After the error callback, on API 26 and up, the first upload file's path and probed
            // content type are logged. A probe IOException is printed and swallowed.
            if (mFiles != null && mFiles.length > 0) {
                File file = mFiles[0].getFile();
                try {
                    if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.e("performError", "performError: " + errorCode + " " + file.getPath() + " " + Files.probeContentType(Paths.get(file.getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public T execute() throws IOException {
        // Runs synchronously on the caller's thread, with no retry. It skips the isRunning check
        // and all callbacks.
        Response result = syncPost();
        ApiResponse resp = parseResponse(result.body().string());
        if (resp == null) {
            resp = new ApiResponse();
        }
        if (resp.isSuccess()) {
            Log.d("BaseApiRequest", "Http success, url:" + mUrl +
                    ", response:" + resp.getRaw());
        } else {
            Log.d("BaseApiRequest", "Http error, url:" + mUrl
                    + ", ec:" + resp.getErrorCode()
                    + ", em:" + resp.getErrorMessage()
                    + ", response:" + resp.getRaw());
        }

        resetRequest();
        // Returns whatever parseResponse left in result, even when the reply reports an error.
        return this.result;
    }

    @Override
    public String getUrl(String url) {
        // Returns the url unchanged.
        return url;
    }
}
