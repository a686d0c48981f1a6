package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.BaseBean

/**
 * Adds no fields to BaseBean; it is open so other classes may extend it.
 */
open class BindPhoneResponse : BaseBean()
