/*
 * Mutable Serializable holder whose strings start null and whose integer fields start at 0.
 */
package com.talvetra.camerax.foundation.api.beans

import java.io.Serializable

open class GeetParamsEntity :Serializable{
    var gt: String? = null
    var challenge: String? = null
    var success: Int = 0
    var new_captcha:Int = 0
}
