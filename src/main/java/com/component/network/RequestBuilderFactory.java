/*
 * Creates upload requests, each one started by passing the given local path to setName.
 */
package com.component.network;

import com.component.network.upload.UploadRequest;

/**
 * @描述： 请求代理
 */
public class RequestBuilderFactory {


    /**
     * 创建一个上传请求
     *
     * @param localPath 本地路径
     */
    public static UploadRequest newBuilder(String localPath) {
        return new UploadRequest().setName(localPath);
    }





}
