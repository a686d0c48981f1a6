package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 人脸获取完成事件
 */
class FaceDetectCompleteEvent : EventMessage()
