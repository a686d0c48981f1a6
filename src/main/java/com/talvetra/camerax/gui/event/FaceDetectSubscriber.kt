package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

/**
 * 人脸变化订阅
 */
open class FaceDetectSubscriber : MainThreadSubscriber<FaceDetectEvent>()
