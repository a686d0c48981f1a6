/*
 * Base callback whose hooks are all empty by default, so subclasses override only what they need;
 * onResponse keeps the whole response for later reading through getRequestResponse.
 */
package com.talvetra.foundation.api.base;

/**
 * 请求回调接口
 *
 */

public abstract class ApiCallback<T extends RefreshListener> {
    protected ApiResponse<T> requestResponse;

    public void onResponse(ApiResponse response) {
        requestResponse = response;
    } 

    public ApiResponse<T> getRequestResponse() {
        return requestResponse;
    }

    public void onSuccess(T data) {

    }

    /**
     * 回调是在主线程执行
     *
     * @param errorCode 错误码
     * @param errorMessage 错误提示
     */
    public void onError(int errorCode, String errorMessage) {

    }

    public void onCancel() {

    }

    public void onFinish() {

    }
}
