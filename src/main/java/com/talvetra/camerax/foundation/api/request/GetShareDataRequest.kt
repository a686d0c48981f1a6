/*
 * Fetches the share data for an H5 page from /event/share/get.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.ShareDataResponse
import com.talvetra.foundation.device.StringUtils

/**
 * description: 获取H5页面分享信息的请求类
 *
 * 其中ItemID表示分享的主键ID, eventId标识为你要拉取的资源类型，为空时不传
 */
class GetShareDataRequest(itemId: String?, eventId: String?) : BaseDokiApiRequest<ShareDataResponse>("/event/share/get") {
    /**
     * Each id is added only when StringUtils.isEmpty reports it non-empty, so the request can
     * carry neither key, one key or both.
     */
    init {
        if (!StringUtils.isEmpty(itemId)) {
            this.mParams.put("itemId", itemId)
        }
        if (!StringUtils.isEmpty(eventId)) {
            this.mParams.put("eventId", eventId)
        }
    }
}
