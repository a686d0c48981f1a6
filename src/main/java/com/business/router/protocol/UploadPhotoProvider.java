/*
 * Declares an asynchronous guid lookup by file path, answered with two strings.
 */
package com.business.router.protocol;

public interface UploadPhotoProvider {

    void getGuidByPath(String path, Result2<String, String> resulta);
}
