/*
 * Fetches the user's AB-test config from /config/user/ab, always asking for the ShowEffectsTip
 * item.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.api.beans.ABTestBean

/**
 * description:  拉取 AB 测试配置（ShowEffectsTip）
 */
class ABTestRequest : BaseDokiApiRequest<ABTestBean>("/config/user/ab") {
    init {
        this.mParams.put("item", "ShowEffectsTip")
    }
}
