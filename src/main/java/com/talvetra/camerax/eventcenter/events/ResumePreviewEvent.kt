package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 用于切换了美颜滤镜后的预览恢复
 */
class ResumePreviewEvent: EventMessage()
