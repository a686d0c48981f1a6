package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 * @ClassName AppIntoBackgroundEvent
 * @Description app进入后台消息
 */
class AppIntoBackgroundEvent(var isInBackground: Boolean = true) : EventMessage()
