/*
 * Checks the WX registration status for the given code, which is sent as "code" to
 * /account/register/wx_status.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.WXRegisterStatusBean

/**
 * description: 查询微信注册的状态 返回一个WXRegisterStatusBean类
 */
class QueryRegisterWXStatusRequest(code:String) : BaseDokiApiRequest<WXRegisterStatusBean>("/account/register/wx_status") {
    init {
        this.mParams.put("code" , code)
    }
}
