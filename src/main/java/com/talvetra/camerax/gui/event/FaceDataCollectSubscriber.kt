package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

/**
 * 人脸数据采集订阅者
 */
open class FaceDataCollectSubscriber : MainThreadSubscriber<FaceDataCollectEvent>()
