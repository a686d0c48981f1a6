package com.talvetra.camerax.gui.event

import com.talvetra.foundation.device.ScreenLayout
import com.talvetra.foundation.eventbus.EventMessage

/**
 * 屏幕缩放事件
 */
class ScreenScaleEvent : EventMessage {

    /**
     * The constructor always overwrites this default, so it only matters if type is reassigned.
     */
    var type = ScreenLayout.DEFAULT_TYPE

    constructor(type: Int) {
        this.type = type
    }
}
