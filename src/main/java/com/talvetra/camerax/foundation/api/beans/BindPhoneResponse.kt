package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * Adds no fields to RefreshListener; it is open so other classes may extend it.
 */
open class BindPhoneResponse : RefreshListener()
