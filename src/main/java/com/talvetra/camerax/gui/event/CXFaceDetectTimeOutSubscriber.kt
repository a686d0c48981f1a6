package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.MainThreadSubscriber

// 人脸检测超时订阅者
abstract class CXFaceDetectTimeOutSubscriber : MainThreadSubscriber<FaceDetectTimeOutEvent>()
