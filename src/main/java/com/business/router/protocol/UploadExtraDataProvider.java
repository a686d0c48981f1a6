/*
 * Declares uploading the location and uploading a header feature from a path and uid.
 */
package com.business.router.protocol;

public interface UploadExtraDataProvider {
    void uploadLocation();
    void uploadHeaderFeature(String path, String uid);
}
