/*
 * Field-less event-bus message that subscribers tell apart only by its class type.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.eventbus.EventMessage

class CopyResourceFinishEvent : EventMessage()
