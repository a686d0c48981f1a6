/*
 * Open response type adding no members to RefreshListener, so it relies entirely on inherited
 * behaviour.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

open class SmsCodeEntity : RefreshListener()
