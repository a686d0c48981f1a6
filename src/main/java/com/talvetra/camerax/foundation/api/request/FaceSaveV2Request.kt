/*
 * Uploads one face image to /upload/face/saveV2 and sends the caller's nonce_str value with it as
 * a parameter.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.FaceSaveBean
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description: 人脸上传接口v2版本
 */
class FaceSaveV2Request(file : File , nonce_str:String) : BaseDokiApiRequest<FaceSaveBean>("/upload/face/saveV2"){
    init {
        this.mParams.put("nonce_str",nonce_str)
        // The single attachment goes under the key "fileblock".
        this.mFiles = arrayOf(UploadFile(file.name , file , "fileblock" , "multipart/form-data"))
    }
}
