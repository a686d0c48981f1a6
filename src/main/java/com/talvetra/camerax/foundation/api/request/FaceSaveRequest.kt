/*
 * Uploads a single face image to the path held in ApiConfigForDoki.CAMERA_UPLOAD_FACE_SAVE.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki
import com.talvetra.camerax.foundation.api.beans.FaceSaveBean
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description:
 * 人脸上传接口
 */
class FaceSaveRequest(file:File) : BaseDokiApiRequest<FaceSaveBean>(ApiConfigForDoki.CAMERA_UPLOAD_FACE_SAVE){
    init {
        // The file is attached under "fileblock[]" as multipart/form-data, while FaceSaveV2Request
        // uses "fileblock".
        this.mFiles = arrayOf(UploadFile(file.name , file , "fileblock[]" , "multipart/form-data"))
    }
}
