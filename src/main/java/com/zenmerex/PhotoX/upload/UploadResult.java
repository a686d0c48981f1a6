/*
 * Plain holder for an uploaded file's name, extension and uuid.
 */
package com.zenmerex.PhotoX.upload;

import android.support.annotation.NonNull;

public class UploadResult {
    @NonNull
    public String fileName;
    @NonNull
    public String extension;
    @NonNull
    public String uuid;
}
