/*
 * Uploads one photo from an H5 page to /event/upload/photo, sent under "fileblock" together with
 * its event id and note.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.UploadAcPhotoResponse
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description: 上传用户在H5页面的图片
 *
 * id 对应 itemId，为空时不传
 * eventId 对应活动类型
 */
class UploadPhotoRequest(file: File, id: String = "", eventId: String, note: String) : BaseDokiApiRequest<UploadAcPhotoResponse>("/event/upload/photo") {
    init {
        this.mFiles = arrayOf(UploadFile(file.name, file, "fileblock", "multipart/form-data"))
        // Only the exact empty string skips itemId, while eventId and note are always sent. A call
        // with id "" therefore carries just those two keys.
        if (id != ""){
            this.mParams.put("itemId", id)
        }
        this.mParams.put("eventId", eventId)
        this.mParams.put("note", note)
    }
}
