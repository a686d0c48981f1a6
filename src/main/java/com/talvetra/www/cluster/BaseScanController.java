package com.talvetra.www.cluster;

import android.content.Context;

import com.talvetra.www.cluster.callback.ImageCallback;

public interface BaseScanController {

    void start();

    void startScanning();

    void pauseWorker();

    void resumeWorker();

    void stop();

    void resumeScanning();

    void setListener(ImageCallback callback);

    void setState(int state);

    int getState();

    Context getContext();

    boolean isRunning();

    void setTotalPhotoCount(int count);

    int getTotalPhotoCount();
}
