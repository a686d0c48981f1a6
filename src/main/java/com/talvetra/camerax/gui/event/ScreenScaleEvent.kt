/*
 * Carries an aspect-ratio type code; the constructor always overwrites the MediaConstants default.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.eventbus.EventMessage

/**
 * 屏幕缩放事件
 */
class ScreenScaleEvent : EventMessage {

    var type = MediaConstants.DEFAULT_ASPECT_RATIO_TYPE

    constructor(type: Int) {
        this.type = type
    }
}
