/*
 * Starts a DownloadManager task for the request's name into its file, and forwards the listener
 * events to the request's callbacks. Progress goes to progressCallback keyed by name. Success
 * sends the name with a null value. Failure sends code 0 with the error message. Cancellation
 * reports nothing, and each callback is skipped when null.
 */
package com.component.network.upload;

import com.talvetra.foundation.device.IdUtil;
import com.talvetra.foundation.download.DownloadListener;
import com.talvetra.foundation.download.DownloadManager;
import com.talvetra.foundation.download.DownloadTask;

import java.io.File;
import java.io.InputStream;

public class FileUploadTask implements Runnable {
    @Override
    public void run() {

    }

    public static void startUpload(final UploadRequest request) {
        // The task id is derived from the request name, so requests with the same name get the
        // same id.
        DownloadTask downloadTask = new DownloadTask(IdUtil.createId(request.name), request.name, request.file);
        DownloadManager.getInstance().startDownload(downloadTask, new DownloadListener() {
            @Override
            public void inProgress(float progress) {
                if (request.progressCallback != null) {
                    request.progressCallback.result(request.name, progress);
                }
            }

            @Override
            public void onSuccess(File filePath, InputStream fileStream) {
                if (request.successCallback != null) {
                    request.successCallback.result(request.name, null);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (request.failureCallback != null) {
                    request.failureCallback.result(0, errMsg);
                }
            }

            @Override
            public void onCancel() {

            }

        });
    }
}
