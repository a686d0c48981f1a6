/*
 * Extends RefreshListener with a nullable GeetParamsEntity payload and keeps the inherited hasData
 * unchanged.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

open class GeetParamsResponse :RefreshListener(){
    var data: GeetParamsEntity? = null
}
