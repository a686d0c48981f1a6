/*
 * Uploads one file to the face-match endpoint as a multipart form part named fileblock, using the
 * file's own name, with a FaceMatchBean result type.
 */
package com.talvetra.camerax.foundation.api.request;

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki;
import com.talvetra.camerax.foundation.api.beans.FaceMatchBean;
import com.talvetra.foundation.device.UploadFile;

import java.io.File;

public class FaceMatchRequest extends BaseDokiApiRequest<FaceMatchBean> {

    public FaceMatchRequest(File file) {
        super(ApiConfigForDoki.CAMERA_UPLOAD_FACE_MATCH);
        mFiles = new UploadFile[]{new UploadFile(file.getName(), file, "fileblock", "multipart/form-data")};
    }
}
