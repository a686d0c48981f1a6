package com.talvetra.foundation.download;

import java.io.File;
import java.io.InputStream;

/**
 * Desc: 下载监听
 */
public interface DownloadListener {
    /**
     * 下载过程中
     *
     * @param process 进度
     */
    public void inProgress(float process);

    /**
     * 下载失败
     */
    public void onFail(String error);

    /**
     * 下载成功
     *
     * @param inputStream
     */
    public void onSuccess(File file,InputStream inputStream);

    /**
     * Cancel
     */
    public void onCancel();


}
