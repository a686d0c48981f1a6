/*
 * An event message with no payload; only its type carries meaning.
 */
package com.talvetra.camerax.gui.event

import com.talvetra.foundation.eventbus.EventMessage

class PhotoDetectCompleteEvent : EventMessage()
