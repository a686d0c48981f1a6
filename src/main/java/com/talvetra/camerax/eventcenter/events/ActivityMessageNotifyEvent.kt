/*
 * Event-bus message carrying a message notification bean and an activity icon bean, either of
 * which may be null.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.camerax.foundation.api.beans.ActivityIconBean
import com.talvetra.camerax.foundation.api.beans.MessageNotifyBean
import com.talvetra.foundation.eventbus.EventMessage

class ActivityMessageNotifyEvent(var messageNotifyBean: MessageNotifyBean?, var activityIconBean: ActivityIconBean?) : EventMessage()
