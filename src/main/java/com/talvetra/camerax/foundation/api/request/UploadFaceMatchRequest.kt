/*
 * Uploads one face image to /upload/face/match for matching and reads an UploadFaceMatchBean back.
 * The file is attached under "fileblock" as multipart/form-data.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.UploadFaceMatchBean
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description:
 * 上传人脸进行匹配，返回一个UploadFaceMatchBean
 */
class UploadFaceMatchRequest(file: File) : BaseDokiApiRequest<UploadFaceMatchBean>("/upload/face/match") {
    init {
        this.mFiles = arrayOf(UploadFile(file.name, file, "fileblock", "multipart/form-data"))
    }
}
