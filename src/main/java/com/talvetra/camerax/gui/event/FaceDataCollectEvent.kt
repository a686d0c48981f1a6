/*
 * Carries an array of byte arrays, fixed at construction, to FaceDataCollectEvent subscribers.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 人脸数据采集事件
 */
class FaceDataCollectEvent : EventMessage {

    val faceData10K: Array<ByteArray>

    constructor(faceData10K: Array<ByteArray>) {
        this.faceData10K = faceData10K
    }
}
