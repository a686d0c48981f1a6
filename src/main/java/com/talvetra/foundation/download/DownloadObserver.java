/*
 * Receives the events of every task tracked by the download manager; each callback names its task
 * so one observer can follow several keys.
 */
package com.talvetra.foundation.download;

import java.io.File;

public interface DownloadObserver {

    void onTaskCancel(DownloadTask task);

    void onTaskProgress(DownloadTask task, float process);
    
    void onTaskSuccess(DownloadTask task,File file);

    void onTaskFail(DownloadTask task, String error);


    
}
