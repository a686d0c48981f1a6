package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

// 人脸识别完毕订阅者
abstract class CXFaceDetectCompleteSubscriber : MainThreadSubscriber<FaceDetectCompleteEvent>()
