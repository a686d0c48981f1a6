/*
 * Event reporting a face change: type is FACE_ADD (0) or FACE_REMOVE (1), and list carries the
 * string entries involved.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 人脸变化事件
 */
class FaceDetectEvent : EventMessage {

    object FaceDetectType {
        val FACE_ADD = 0
        val FACE_REMOVE = 1
    }

    var type = FaceDetectType.FACE_ADD
    var list: List<String> = ArrayList()

    constructor(type: Int, list: List<String>) {
        this.type = type
        this.list = list
    }
}
