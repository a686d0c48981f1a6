/*
 * Queries the face config for one task, sending the given id under the key "task" to
 * /config/face/query.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.ConfigFaceQueryBean

/**
 * description:
 *  查询人脸配置 并且返回一个ConfigFaceQueryBean类
 */
class ConfigFaceQueryRequest(taskId:String) :
        BaseDokiApiRequest<ConfigFaceQueryBean>("/config/face/query"){
    init {
        this.mParams.put("task",taskId)
    }
}
