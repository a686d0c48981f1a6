package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.H5TokenResponse

/**
 * description: 生成临时token请求类 的到一个H5TokenResponse
 */

class GetH5TokenRequest : BaseDokiApiRequest<H5TokenResponse>("/account/passport/client")
