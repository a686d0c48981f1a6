/*
 * Logs in with a temporary id and reads a WXRegisterCountBean back. The id is sent as tmp_id to
 * the path in ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_LOGIN.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki
import com.talvetra.camerax.foundation.api.beans.WXRegisterCountBean

/**
 * description: 微信登陆 返回一个WXRegisterCountBean
 */
class LoginCountRequest(tmp_id: String) : BaseDokiApiRequest<WXRegisterCountBean>(ApiConfigForDoki.CAMERA_ACCOUNT_WEXIN_LOGIN) {
    init {
        this.mParams.put("tmp_id", tmp_id)
    }
}
