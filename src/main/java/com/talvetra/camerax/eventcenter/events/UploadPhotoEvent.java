package com.talvetra.camerax.eventcenter.events;

import com.talvetra.foundation.eventbus.EventMessage;

/**
 * EventBus message holding a path fixed at construction and an upload-success flag. The flag
 * starts false and can be set later through setUploadSuc.
 */
public class UploadPhotoEvent extends EventMessage {

    private String path;

    private boolean isUploadSuc;

    public boolean isUploadSuc() {
        return isUploadSuc;
    }

    public void setUploadSuc(boolean uploadSuc) {
        isUploadSuc = uploadSuc;
    }

    public UploadPhotoEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
