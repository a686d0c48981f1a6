/*
 * Uploads one image file to a fixed avatar path as the only entry in mFiles.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.beans.UploadUserIconBean;
import com.talvetra.foundation.device.UploadFile;

import java.io.File;

public class UploadUserIconRequest extends BaseDokiApiRequest<UploadUserIconBean> {
    public UploadUserIconRequest(File file) {
        super("/upload/face/avatar");
        mFiles = new UploadFile[1];
        // The part is named after the file, sent under form field fileblock and typed image/jpg.
        mFiles[0] = new UploadFile(file.getName(), file, "fileblock", "image/jpg");
    }
}
