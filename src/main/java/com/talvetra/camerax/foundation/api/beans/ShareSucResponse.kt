/*
 * Response bean whose data holds an optional string, null until assigned.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * 分享成功之后的回调
 */
class ShareSucResponse:RefreshListener(){

    var data: String? = null

}
