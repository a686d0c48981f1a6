package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      LookupIntensityEvent
 * @Description:     校准tab设置滤镜初始亮度
 */
class LookupIntensityEvent(var index: Int, var intensity: Float) : EventMessage()
