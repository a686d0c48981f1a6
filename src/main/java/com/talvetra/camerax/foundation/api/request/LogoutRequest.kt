package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.LogoutResponse

/**
 * description: 退出登录
 */
class LogoutRequest : BaseDokiApiRequest<LogoutResponse>("/account/logout/logout")
