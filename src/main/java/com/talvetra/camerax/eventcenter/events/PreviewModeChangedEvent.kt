package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 * 预览模式变更事件，可能是手动选择的，也可能是通过物体识别建议的
 */
class PreviewModeChangedEvent(
        var previewMode: Int,

        var sceneMode: Int
) : EventMessage()
