/*
 * Groups two nested interfaces: State fetches the upload beans of a bundle through a Result and
 * can clear listening, and ReUpload requests a re-upload by uuid.
 */
package com.business.router.protocol;

import com.business.router.eventdispatch.upload.UploadPhotoBean;

import java.util.List;

public interface ImUploadProvider {

    interface State{
        void fetchState(String bundleId, Result<List<UploadPhotoBean>> result);
        void clearListen();
    }

    interface ReUpload{
        void fetchReUpload(String uuid);
    }
}
