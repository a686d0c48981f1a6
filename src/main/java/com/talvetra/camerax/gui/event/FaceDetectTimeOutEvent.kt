/*
 * Carries a show flag and a face id; the shared constant ALL is -1.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 超时事件
 */
class FaceDetectTimeOutEvent : EventMessage {

    val isShow: Boolean
    val faceId: Int

    constructor(isShow: Boolean, faceId: Int) {
        this.isShow = isShow
        this.faceId = faceId
    }

    companion object {
        val ALL = -1
    }
}
