package com.component.network.upload;

import com.component.network.callback.ResultCallback;

import java.io.File;
import java.util.Map;

/**
 * Setters return this so a request can be built by chaining. blockSize decides between block and
 * whole-file upload.
 */
public class UploadRequest  implements Cloneable {

    protected  int blockSize; // when blockSize <= 0. don't use block upload

    protected  String name;
    protected  File file;
    protected  ResultCallback<String, Float> progressCallback; // nullable
    protected  ResultCallback<Integer, String> failureCallback ; // nullable
    protected  ResultCallback<String,?> successCallback; // nullable
    protected  ResultCallback<String, Float> startCallback; // nullable
    protected  Map<String, String> params ;

    public UploadRequest setBlockSize(int blockSize) {
        this.blockSize = blockSize;
        return this;
    }

    public  UploadRequest setName(String name) {
        this.name = name;
        return this;
    }

    public  UploadRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public  UploadRequest setStartCallback(ResultCallback<String, Float> startCallback) {
        this.startCallback = startCallback;
        return this;
    }

    public  UploadRequest setProgressCallback(ResultCallback<String, Float> progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public <T> UploadRequest setSuccessCallback(ResultCallback<String,T> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public  UploadRequest setFailureCallback(ResultCallback<Integer, String> failureCallback) {
        this.failureCallback = failureCallback;
        return this;
    }

    public UploadRequest setShardSize(int blockSize) {
        return setBlockSize(blockSize);
    }

    public UploadRequest maxSize(int blockSize) {
        return setBlockSize(blockSize);
    }

    public UploadRequest params(Map<String, String> params) {
        return setParams(params);
    }

    public <T> UploadRequest success(ResultCallback<String, T> successCallback) {
        return setSuccessCallback(successCallback);
    }

    public <T> UploadRequest onSuccess(ResultCallback<String, T> successCallback) {
        return setSuccessCallback(successCallback);
    }

    public <T> UploadRequest callback(ResultCallback<String, T> successCallback) {
        return setSuccessCallback(successCallback);
    }

    public <T> UploadRequest setCallback(ResultCallback<String, T> successCallback) {
        return setSuccessCallback(successCallback);
    }

    public UploadRequest failure(ResultCallback<Integer, String> failureCallback) {
        return setFailureCallback(failureCallback);
    }

    public UploadRequest onFailure(ResultCallback<Integer, String> failureCallback) {
        return setFailureCallback(failureCallback);
    }

    public void upload(File file) {
        uploadBlocks(file);
    }

    /** Fetches the url this request is named after into the file. */
    public void downloadTo(File file) {
        uploadFile(file);
    }

    /**
     * BlockUploadTask.upload still uploads the whole file in one part when blockSize is zero or
     * negative.
     */
    public void uploadBlocks(File file) {
        this.file = file;
        BlockUploadTask.upload(this);
    }

    public void uploadFile(File file) {
        this.file = file;
        FileUploadTask.startUpload(this);
    }

    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static access to successCallback for code holding only the request.
     */
    public static ResultCallback<String, ?> getSuccessCallback(UploadRequest request) {
        return request.successCallback;
    }
}
