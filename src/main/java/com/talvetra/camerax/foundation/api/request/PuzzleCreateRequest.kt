/*
 * Submits a multi-image puzzle. Each map key is a file path and each value is that file's
 * position, and all positions go into one comma-separated parameter.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.CreatePuzzleResponse
import com.talvetra.foundation.device.UploadFile

import java.io.File

/**
 * description: 创建拼图
 */
class PuzzleCreateRequest(pathAndPosMap: Map<String, Int>, template:String = "", title:String = "ddd") : BaseDokiApiRequest<CreatePuzzleResponse>("/event/group/submitMulti") {
    init {
        val files = mutableListOf<UploadFile>()
        var index = 0
        var strBuilder = StringBuilder()
        pathAndPosMap.forEach {
            val file = File(it.key)
            // A path that is not an existing regular file is dropped together with its position,
            // so the positions stay in step with the attachments, in the map's iteration order.
            if (file.isFile && file.exists()){
                index++
                files.add(UploadFile(file.name, file, "fileblock[]", "multipart/form-data"))
                // index counts the accepted files, and a comma goes before every value after the
                // first. For example, {a.jpg→0, missing→1, b.jpg→2} gives two files and "0,2", and
                // an empty map gives "".
                if (index>1){
                    strBuilder.append(",")
                }
                strBuilder.append(it.value.toString())
            }
        }
        this.mFiles = files.toTypedArray()
        this.mParams.put("template",template)
        this.mParams.put("title",title)
        this.mParams.put("position",strBuilder.toString())
    }
}
