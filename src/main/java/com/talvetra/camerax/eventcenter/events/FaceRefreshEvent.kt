package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      FaceRefreshEvent
 * @Description:     人脸数据刷新消息事件
 */
class FaceRefreshEvent: EventMessage()
