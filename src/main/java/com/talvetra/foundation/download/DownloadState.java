/*
 * Lifecycle of a download task, which starts at NONE before any request.
 */
package com.talvetra.foundation.download;

public enum DownloadState {

    NONE,

    /**
     * 下载中
     */
    DOWNLOADING,

    SUCCESS,

    FAIL,

    CANCEL
}
