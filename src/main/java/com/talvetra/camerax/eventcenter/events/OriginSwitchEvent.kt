package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      OriginSwitchEvent
 * @Description:     原图按钮消息
 */
class OriginSwitchEvent(var isOrigin: Boolean) : EventMessage()
