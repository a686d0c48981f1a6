/*
 * Open response bean whose data field holds an optional ShareBridgeData payload.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * 分享的时候返回的结果
 */
open class ShareDataResponse : RefreshListener() {

    var data: ShareBridgeData? = null

}
