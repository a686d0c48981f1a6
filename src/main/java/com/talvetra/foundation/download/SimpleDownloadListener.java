/*
 * No-op adapter for DownloadListener, so subclasses override only the events they need; it is
 * abstract though it declares no abstract methods.
 */
package com.talvetra.foundation.download;

import java.io.File;
import java.io.InputStream;

public abstract class SimpleDownloadListener implements DownloadListener {

    @Override
    public void inProgress(float process) {

    }

    @Override
    public void onFail(String error) {

    }

    @Override
    public void onSuccess(File file,InputStream inputStream) {

    }

    @Override
    public void onCancel() {

    }
}
