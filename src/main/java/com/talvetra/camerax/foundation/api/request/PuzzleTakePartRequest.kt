/*
 * Joins a puzzle group by uploading one image under "fileblock" to /event/group/takepart with the
 * given requestId, and reads the response as a bare RefreshListener.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.foundation.api.base.RefreshListener
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description: 加入拼图群
 */
class PuzzleTakePartRequest(file: File, requestId: String):BaseDokiApiRequest<RefreshListener>("/event/group/takepart") {
    init {
        this.mFiles = arrayOf(UploadFile(file.name, file, "fileblock", "multipart/form-data"))
        this.mParams.put("requestId",requestId)
    }
}
