package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * The answer of /user/message/notify; only passed on in ActivityMessageNotifyEvent.
 */
class MessageNotifyBean : RefreshListener()
