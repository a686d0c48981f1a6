/*
 * Reports a completed H5 share to /event/share/callback.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.ShareSucResponse
import com.talvetra.foundation.device.StringUtils

/**
 * description: 上报H5页面分享信息的请求类
 * 在分享成功之后的回调，callback 为空时不传
 */
class ShareSucCallBackRequest(callback: String?) : BaseDokiApiRequest<ShareSucResponse>("/event/share/callback") {
    init {
        // callback is added only when StringUtils.isEmpty reports it non-empty. Otherwise this
        // class adds no parameters.
        if (!StringUtils.isEmpty(callback)) {
            this.mParams.put("callback", callback)
        }
    }
}
