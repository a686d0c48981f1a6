package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      FilterFoldingEvent
 * @Description:     滤镜折叠通知
 */

class FilterFoldingEvent : EventMessage()
