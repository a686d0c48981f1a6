/*
 * Response wrapper that counts as having data only when its token is not empty.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener
import com.talvetra.foundation.device.StringUtils

open class H5TokenResponse : RefreshListener() {
    var data: H5TokenData? = null

    override fun hasData(): Boolean {
        // When data is null, the safe call passes null to StringUtils.isEmpty.
        return !StringUtils.isEmpty(data?.token)
    }
}
