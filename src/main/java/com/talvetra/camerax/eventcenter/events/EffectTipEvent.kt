/*
 * Event-bus message carrying tip text and a display duration; type defaults to TIP and hint to an
 * empty string.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

class EffectTipEvent(val type: Int =TIP, val text: String, val duration: Long,val hint: String="") : EventMessage() {

    companion object {
        val TIP = 0
        val HINT = 1

        /**
         * 无限长表示不会消失，需要显式调用消失
         */
        val INFINITE = -1L
    }
}
