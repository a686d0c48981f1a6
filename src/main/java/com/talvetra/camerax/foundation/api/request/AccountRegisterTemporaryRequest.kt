package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.AccountRegisterTemporaryBean

/**
 * description: 获取注册临时key 请求类 并且返回一个AccountRegisterTemporaryBean类
 */
class AccountRegisterTemporaryRequest : BaseDokiApiRequest<AccountRegisterTemporaryBean>("/account/register/temporary")
