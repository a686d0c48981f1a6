package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * The answer of /resource/list/activity; only passed on in ActivityMessageNotifyEvent.
 */
class ActivityIconBean : RefreshListener()
