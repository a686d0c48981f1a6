/*
 * Registers a WX account from a temporary id plus sex, avatar and nickname, and always sends all
 * four to /account/register/wx_register.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.WXRegisterCountBean

/**
 * description: 微信注册 返回一个WXRegisterCountBean
 */
class RegisterCountRequest(tmp_id: String, sex: String, avatar: String, nickName: String) : BaseDokiApiRequest<WXRegisterCountBean>("/account/register/wx_register") {
    init {
        this.mParams.put("tmp_id", tmp_id)
        this.mParams.put("sex", sex)
        this.mParams.put("avatar", avatar)
        // The value goes under the lowercase key "nickname", not under the parameter's own
        // spelling.
        this.mParams.put("nickname", nickName)
    }
}
