/*
 * Base for one-shot API calls. The constructor fills default location, device and session values;
 * post/get then hand them to an HttpRequester, whose onResponse/onError come back here, while
 * postSync/getSync run a blocking SyncRequester and return the parsed result. Asynchronous results
 * are parsed off the main thread, and onResponse, then onSuccess or onError, then onFinish are
 * posted to the main thread in that order. The mRunning flag decides whether a late response,
 * error or cancel still counts. A static map keyed by class name lets head-safe and tail-safe
 * posts keep one live request per subclass.
 */
package com.talvetra.foundation.api.base;

import album.immomo.com.foundation.R;

import android.util.Log;

import com.talvetra.foundation.account.UserSession;
import com.talvetra.foundation.device.DeviceConfigCache;
import com.talvetra.foundation.device.DeviceInfo;
import com.talvetra.foundation.device.StringUtils;
import com.talvetra.foundation.device.UploadFile;
import com.talvetra.foundation.device.DeviceIdUtils;
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner;
import com.talvetra.foundation.preference.GlobalPreferenceStore;
import com.talvetra.foundation.executor.ThreadPools;
import com.talvetra.foundation.toast.BaseToast;
import com.talvetra.mdlog.MDLog;

import okhttp3.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的接口请求类
 *
 */
public abstract class BaseApiRequest<T extends RefreshListener> implements HttpRequester.ApiCallback {

    /**
     * JSON keys of the response envelope: error code, error message and payload.
     */
    public static final String Ec = "ec";
    public static final String Em = "em";
    public static final String Data = "data";

    public static final int EC_403 = 403;
    /**
     * Success codes are 0 and HTTP-style 200, and isSuccess accepts both.
     */
    public static final int EC_SUCCESS = 0;
    public static final int EC_NOEC = -1;
    public static final int EC_JSONERROR = -2;
    public static final int EC_DATAERROR = -3;
    // 接口逻辑正常，，http响应不正常
    public static final int EC_NETWORK_ERR = -2;
    public static final int EC_RESPONSE_ERR = -3;
    public static final int EC_SERVER_ERR = -4;
    public static final int EC_URL_ERR = -1;

    /**
     * Resolved from string resources once, when the class is initialized.
     */
    public static final String EM_NOEC = DeviceInfo.getString(R.string.error_msg_server_abnormal);
    public static final String EM_JSONERROR = DeviceInfo.getString(R.string.error_msg_server_error);

    /**
     * Holds one weak entry per request class name, guarded by the BaseApiRequest.class lock; it
     * marks the live head-safe or tail-safe request so that a newer one of the same class can be
     * refused or can replace it. A cleared reference counts as no entry.
     */
    protected static HashMap<String, WeakReference<BaseApiRequest>> sSafeRequestMap = new HashMap<>();

    /**
     * True from the start of post/get/postSync/getSync until resetRequest; a response, error or
     * cancel that finds it false is dropped.
     */
    protected boolean mRunning;
    //参数
    protected Map<String, String> mParams = new ParamMap();
    protected UploadFile[] mFiles = null;
    protected Map<String, String> mSettings = new HashMap<>();

    protected UserSession user;
    protected String mUrl = "";
    /**
     * When true, errors reach the callback's onError; when false they go to ApiErrorHandler
     * instead and onError is not called.
     */
    protected boolean mHandleErrorBySelf = true;

    public HttpRequester mRequester;
    protected SyncRequester mSyncRequester;
    protected ApiCallback<T> mCallback;

    /**
     * getUrl runs inside the base constructor, before subclass field initializers, so it can rely
     * only on its argument and on static state. user must be non-null unless a SESSION_ID is
     * stored in preferences.
     */
    protected BaseApiRequest(UserSession user, String uri) {
        this.mUrl = getUrl(uri);
        this.user = user;
        setDefaultApiParams(mParams, mSettings, mUrl);
    }

    public void setDefaultApiParams(Map<String, String> mParams, Map<String, String> mSettings, String apiUrl) {
        mParams.put("lat", DeviceConfigCache.getCachedFirst());
        mParams.put("lng", DeviceConfigCache.getCachedSecond());
        mParams.put("uuid", DeviceIdUtils.getUuid());
        // A stored SESSION_ID takes priority over the user's session id; SyncRequester later turns
        // this SESSIONID setting into the cookie header.
        String session = GlobalPreferenceStore.loadString("SESSION_ID", "");
        if (!StringUtils.isEmpty(session)) {
            mSettings.put("SESSIONID", session);
        } else {
            String senId = user.getSessionId();
            mSettings.put("SESSIONID", senId);
        }
    }

    public abstract String getUrl(String uri);

    /**
     * Sets the callback before sending; one instance can send only once, as createRequest
     * enforces.
     */
    public void post(ApiCallback<T> callback) {
        this.mCallback = callback;
        post();
    }

    /**
     * mRunning is set before the request starts so that a fast response is not dropped by the
     * isRunning check.
     */
    protected void post() {
        mRunning = true;
        createRequest();
        mRequester.post();
    }

    public void get(ApiCallback<T> callback) {
        this.mCallback = callback;
        get();
    }

    protected void get() {
        mRunning = true;
        createRequest();
        mRequester.get();
    }

    /**
     * Nothing here clears mRequester, so a second post/get on the same instance, even after it
     * finished or was cancelled, throws AssertionError. The requester gets this object as its
     * callback.
     */
    protected void createRequest() {
        if (mRequester != null) {
            throw new AssertionError("one instance do request more than once");
        }

        mRequester = new HttpRequester(this, mUrl, mParams, mFiles, mSettings);
    }

    /**
     * 同步发起一次post请求
     *
     * @return 解析好的后台数据
     */
    public ApiResponse<T> postSync() {
        // An IOException leaves response null, which handleResponse turns into the default failure
        // (code -1). No callback is invoked, but resetRequest still clears mRunning and any
        // safe-map entry.
        Response response = null;
        try {
            response = syncPost();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ApiResponse<T> result = handleResponse(response);
        if (result == null) {
            result = new ApiResponse<>();
        }

        if (result.isSuccess()) {
            Log.d("BaseApiRequest", "Http success, url:" + mUrl + ", response:" + result.getRaw());
        } else {
            Log.d("BaseApiRequest", "Http error, url:" + mUrl + ", ec:" + result.getErrorCode() + ", em:" + result.getErrorMessage() + ", response:" + result.getRaw());
        }

        resetRequest();
        return result;
    }

    /**
     * No HttpRequester is created here, so cancel() cannot abort this blocking call; it only
     * clears mRunning and posts onCancel.
     */
    protected Response syncPost() throws IOException {
        mRunning = true;
        createSyncRequest();
        return mSyncRequester.postRequest();
    }

    /**
     * 同步发起一次get请求
     *
     * @return 解析好的后台数据
     */
    public ApiResponse<T> getSync() {
        // Same flow as postSync, using a GET.
        Response response = null;
        try {
            response = syncGet();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ApiResponse<T> result = handleResponse(response);
        if (result == null) {
            result = new ApiResponse<>();
        }

        if (result.isSuccess()) {
            Log.d("BaseApiRequest", "Http success, url:" + mUrl + ", response:" + result.getRaw());
        } else {
            Log.d("BaseApiRequest", "Http error, url:" + mUrl + ", ec:" + result.getErrorCode() + ", em:" + result.getErrorMessage() + ", response:" + result.getRaw());
        }

        resetRequest();
        return result;
    }

    protected Response syncGet() throws IOException {
        mRunning = true;
        createSyncRequest();
        return mSyncRequester.getRequest();
    }

    /**
     * As with createRequest, a second synchronous call on one instance throws AssertionError.
     */
    protected void createSyncRequest() {
        if (mSyncRequester != null) {
            throw new AssertionError("one instance do request more than once");
        }

        mSyncRequester = new SyncRequester(mUrl, mParams, mFiles, mSettings);
    }

    /**
     * 先发起一次post请求，如果这之前有相同action的请求正在等待结果，当前请求取消，同时会回调一次cancel()
     */
    public void postHeadSafe(ApiCallback<T> callback) {

        this.mCallback = callback;
        Log.d("BaseApiRequest", "Http postHeadSafe, url:" + mUrl + ", params:" + mParams);
        // False means a live request of the same class already exists; this one is not sent and
        // its own callback gets onCancel.
        if (!executeHeadSafe()) {
            return;
        }

        post();
    }

    /**
     * 先发起一次post请求，如果这之前有相同action的请求正在等待结果，之前的请求将被取消，当前请求回调会收到onCancel()
     */
    public void postTailSafe(ApiCallback<T> callback) {
        this.mCallback = callback;
        Log.d("BaseApiRequest", "Http postTailSafe, url:" + mUrl + ", params:" + mParams);
        // Always succeeds: any earlier live request of this class is cancelled, and this one takes
        // its place in the map.
        executeTailSafe();

        post();
    }

    /**
     * 取消请求(如果还没返回)，在主线程回调onCancel
     */
    public void cancel() {
        // Does nothing for a request that is finished, already cancelled or never started.
        if (!isRunning()) {
            return;
        }

        Log.d("BaseApiRequest", "Http cancel, url:" + mUrl);
        // resetRequest runs first, so a response that arrives while the requester is being
        // cancelled finds mRunning false and is ignored.
        resetRequest();

        if (mRequester != null) {
            mRequester.cancel();
        }
        performCancel();
    }

    @Override
    public void onError(int type) {
        // Errors for a request that was cancelled or has already finished are ignored.
        if (!isRunning()) {
            return;
        }

        resetRequest();
        if (mCallback == null) {
            return;
        }
        final ApiResponse<T> result = handleError(type);
        // onResponse is posted before performError and performFinish post theirs, so the callback
        // sees the response, then onError, then onFinish.
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onResponse(result);
                }
            }
        });
        performError(result);
        performFinish();
    }

    @Override
    public void onResponse(final String response) {
        // Parsing moves to the network executor, and the running check happens there, so a cancel
        // made before this task starts still suppresses the result.
        ThreadPools.netWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isRunning()) {
                    return;
                }

                // The running flag is cleared before parsing, which makes a later cancel() a no-op
                // for this request.
                resetRequest();
                ApiResponse<T> result = handleResponse(response);
                final ApiResponse<T> finalResult = result;
                ThreadPools.mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onResponse(finalResult);
                        }
                    }
                });
                // For example ec 200 calls onSuccess with the parsed data, while ec 403 goes
                // through performError.
                if (isSuccess(finalResult.getErrorCode())) {
                    performSuccess(finalResult.getData());
                    MDLog.d("BaseApiRequest", "Http success, url:" + mUrl + ", response:" + response);
                } else {
                    performError(finalResult);
                    MDLog.d("BaseApiRequest", "Http error, url:" + mUrl + ", ec:" + finalResult.getErrorCode() + ", em:" + finalResult.getErrorMessage() + ", response:" + response);
                }
                performFinish();
            }
        });
    }

    /**
     * Parses the envelope. {"ec":0,"em":"ok",...} gives code 0 and message "ok"; a missing ec key
     * gives EC_NOEC with EM_NOEC; text that is not a JSON object gives EC_JSONERROR with
     * EM_JSONERROR. The raw text is kept in every case.
     */
    protected ApiResponse<T> handleResponse(String response) {
        ApiResponse<T> result = new ApiResponse<>();
        result.setRaw(response);
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has(Ec)) {
                result.setErrorCode(obj.optInt(Ec));
                result.setErrorMessage(obj.optString(Em, ""));
                try {
                    // The payload type is the first type argument of the concrete class's direct
                    // superclass, and the whole response text, not only data, is mapped onto it.
                    // If that superclass is not parameterized, the cast throws and the result
                    // becomes EC_DATAERROR, replacing the server's ec and leaving data unset.
                    Type clazz = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    T data = GsonHelper.getInstance().fromJson(response, clazz);
                    result.setData(data);
                } catch (Exception e) {
                    result.setErrorCode(EC_DATAERROR);
                    result.setErrorMessage(DeviceInfo.getString(R.string.em_response_err));
                    e.printStackTrace();
                }
            } else {
                result.setErrorCode(EC_NOEC);
                result.setErrorMessage(EM_NOEC);
            }
        } catch (JSONException e) {
            result.setErrorCode(EC_JSONERROR);
            result.setErrorMessage(EM_JSONERROR);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * HTTP 2xx bodies go to the string parser. Other statuses keep the HTTP code and message (404
     * gives errorCode 404), and the response is closed. A null response, as after an IOException
     * or with an empty url, yields the default failure.
     */
    protected ApiResponse<T> handleResponse(Response response) {
        ApiResponse<T> result = null;

        if (response != null) {
            if (response.isSuccessful()) {
                try {
                    result = handleResponse(response.body().string());
                } catch (IOException e) {
                    result = new ApiResponse<>();
                    result.setErrorCode(EC_DATAERROR);
                    result.setErrorMessage(DeviceInfo.getString(R.string.em_response_err));
                    e.printStackTrace();
                }
            } else {
                result = new ApiResponse<>();
                result.setErrorCode(response.code());
                result.setErrorMessage(response.message());
                response.close();
            }
        }

        if (result == null) {
            result = new ApiResponse<>();
        }

        return result;
    }

    /**
     * Maps requester error types: 1 is URL, 2 network, 3 response and 4 server; any other type
     * keeps the default code -1 and the generic message.
     */
    protected ApiResponse<T> handleError(int type) {
        ApiResponse<T> result = new ApiResponse<>();
        if (type == 1) {
            result.setErrorCode(EC_URL_ERR);
            result.setErrorMessage(DeviceInfo.getString(R.string.em_url_err));
        }
        if (type == 2) {
            result.setErrorCode(EC_NETWORK_ERR);
            result.setErrorMessage(DeviceInfo.getString(R.string.em_network_err));
        }
        if (type == 4) {
            result.setErrorCode(EC_SERVER_ERR);
            result.setErrorMessage(DeviceInfo.getString(R.string.em_server_err));
        }
        if (type == 3) {
            result.setErrorCode(EC_RESPONSE_ERR);
            result.setErrorMessage(DeviceInfo.getString(R.string.em_response_err));
        }
        return result;
    }

    /**
     * 是否正在请求中
     *
     * @return 是否正在请求中
     */
    public boolean isRunning() {
        return mRunning;
    }

    /**
     * The safe-map entry is removed only while it still points at this request, so a request
     * replaced by a tail-safe successor does not remove the successor's entry.
     */
    protected void resetRequest() {
        //如果是safeRequest,,
        WeakReference<BaseApiRequest> reference;
        synchronized (BaseApiRequest.class) {
            reference = sSafeRequestMap.get(getClass().getName());
        }
        if (reference != null && reference.get() == this) {
            clearSafe();
        }
        mRunning = false;
    }

    /**
     * The entry is checked again under the class lock because another request may have replaced it
     * since resetRequest looked.
     */
    protected synchronized void clearSafe() {
        synchronized (BaseApiRequest.class) {
            WeakReference<BaseApiRequest> reference = sSafeRequestMap.get(getClass().getName());
            if (reference == null || reference.get() != this) {
                return;
            }
            sSafeRequestMap.remove(getClass().getName());
        }
    }

    /**
     * A live entry (one whose referent is not collected) refuses this request and posts onCancel
     * to this request's callback; a missing or cleared entry lets this request register itself.
     */
    protected synchronized boolean executeHeadSafe() {
        synchronized (BaseApiRequest.class) {
            WeakReference<BaseApiRequest> reference = sSafeRequestMap.get(getClass().getName());
            if (reference != null && reference.get() != null) {
                performCancel();
                return false;
            }
            sSafeRequestMap.put(getClass().getName(), new WeakReference<BaseApiRequest>(this));
            return true;
        }
    }

    /**
     * The earlier request's mRunning is cleared directly so its pending response or error is
     * ignored; then its requester is cancelled and onCancel is posted to its own callback, before
     * this request is registered.
     */
    protected synchronized boolean executeTailSafe() {
        synchronized (BaseApiRequest.class) {
            WeakReference<BaseApiRequest> reference = sSafeRequestMap.get(getClass().getName());
            if (reference != null && reference.get() != null) {
                BaseApiRequest request = reference.get();
                request.mRunning = false;
                if (request.mRequester != null) {
                    request.mRequester.cancel();
                }
                request.performCancel();
                sSafeRequestMap.remove(getClass().getName());
            }
            sSafeRequestMap.put(getClass().getName(), new WeakReference<BaseApiRequest>(this));
            return true;
        }
    }

    /**
     * Each perform method posts to the main thread and reads mCallback only when the runnable
     * runs, so a null callback is skipped there.
     */
    protected void performSuccess(final T data) {
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * With mHandleErrorBySelf false, ApiErrorHandler shows the message as a toast through
     * onDefaultError, and the callback's onError is skipped.
     */
    protected void performError(ApiResponse<T> result) {
        if (!mHandleErrorBySelf) {
            ApiErrorHandler.reportError(result);
            return;
        }
        performError(result.getErrorCode(), result.getErrorMessage());
    }

    protected void performError(final int ec, final String em) {
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onError(ec, em);
                }
            }
        });
    }

    protected void performFinish() {
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onFinish();
                }
            }
        });
    }

    protected void performCancel() {
        ThreadPools.mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
    }

    /**
     * Registers this request with the owner's life holder when both exist, and returns this for
     * chaining.
     */
    public BaseApiRequest holdBy(LifeHolderOwner owner) {
        if (owner != null && owner.getLifeHolder() != null) {
            owner.getLifeHolder().addTask(BaseApiRequest.this);
        }
        return this;
    }

    /**
     * Only a LifeHolderOwner context registers the request; null or any other object leaves it
     * unheld.
     */
    public BaseApiRequest tryHoldBy(Object context) {
        if (context == null || !(context instanceof LifeHolderOwner)) {
            return this;
        }
        return holdBy((LifeHolderOwner) context);
    }

    /**
     * Shows the message as a short toast; the code is not used.
     */
    public static void onDefaultError(int ec, String em) {
        BaseToast.showShort(em);
    }

    /**
     * Both 0 and 200 count as success, so the -1 of a default ApiResponse does not.
     */
    public static boolean isSuccess(int ec) {

        //todo 考虑3xx以上状态码
        return ec == 200 || ec == EC_SUCCESS;
    }
}
