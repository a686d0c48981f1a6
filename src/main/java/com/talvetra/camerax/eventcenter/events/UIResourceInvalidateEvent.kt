/*
 * Event-bus message carrying one UI resource type code, from -1 (none) through 5 in the companion
 * constants.
 */
package com.talvetra.camerax.eventcenter.events

import android.support.annotation.IntDef
import com.talvetra.foundation.eventbus.EventMessage

/**
 * 通知UI资源文件更新了，适用于动态UI配置文件之后的更新
 *
 */
class UIResourceInvalidateEvent(val type: Int) : EventMessage() {

    companion object {
        const val UI_TYPE_NONE = -1
        const val UI_TYPE_STYLE = 0
        const val UI_TYPE_FILTER = 1
        const val UI_TYPE_BEAUTY_FACE = 2
        const val UI_TYPE_EFFECT = 3
        const val UI_TYPE_EFFECT_ICON = 4
        const val UI_TYPE_MAKEUP = 5
    }


    /**
     * Lint annotation with source retention, so it is dropped at compile time; its allowed set
     * runs from UI_TYPE_NONE through UI_TYPE_EFFECT.
     */
    @IntDef(UI_TYPE_NONE, UI_TYPE_STYLE, UI_TYPE_FILTER, UI_TYPE_BEAUTY_FACE, UI_TYPE_EFFECT)
    @Retention(AnnotationRetention.SOURCE)
    annotation class UIResourceType

}
