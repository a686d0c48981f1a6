/*
 * Event-bus message with no fields, so its class type is the whole signal.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

class AlbumLoadCompleteEvent: EventMessage()
