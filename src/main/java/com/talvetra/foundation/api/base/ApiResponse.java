/*
 * Holds the result of one API call: error code and message, the parsed payload and the raw
 * response text. Success is judged only from the code, through BaseApiRequest.isSuccess.
 */
package com.talvetra.foundation.api.base;

public class ApiResponse<T extends RefreshListener> {
    /**
     * A fresh instance reports failure, with code -1 and a generic message; callers return it when
     * no response could be read.
     */
    private int errorCode = BaseApiRequest.EC_NOEC;
    private String errorMessage = "未知错误";
    private String raw = null;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * 是否请求成功（EC=200或0）
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        return BaseApiRequest.isSuccess(getErrorCode());
    }
}
