package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      DebugEvent
 */
class DebugEvent(val key: String):EventMessage() {
}
