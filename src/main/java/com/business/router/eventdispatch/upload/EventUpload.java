/*
 * Declares the upload listener callback, which receives an UploadEvent together with the list of
 * photos still pending upload.
 */
package com.business.router.eventdispatch.upload;

import java.util.ArrayList;

public interface EventUpload {


    /**
     * 事件监听
     * @param uploadEvent
     * @param pendingUploadPhotoBeanList
     */
    void uploadEventNotify(UploadEvent uploadEvent, ArrayList<UploadPhotoBean> pendingUploadPhotoBeanList);
}
