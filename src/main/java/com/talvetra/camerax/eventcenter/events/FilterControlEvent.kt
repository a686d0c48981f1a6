package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName FilterControlEvent
 * @Description Camerax滤镜开关消息
 */
class FilterControlEvent(var isShow:Boolean, var filterIndex:Int): EventMessage()
