package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      DarkLightEvent
 * @Description:     拍摄普通朦版和暗光阴影开关
 */
class DarkLightEvent(var isDarkLight: Boolean = true) : EventMessage()
