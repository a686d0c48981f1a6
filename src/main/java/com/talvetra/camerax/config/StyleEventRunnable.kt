/*
 * Posts a CopyAssetsToAppEvent of type TYPE_STYLE when run, which lets listeners react to style
 * assets.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

private object StyleEventRunnable : Runnable{
    override fun run() {
        val event = CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_STYLE)
        EventPoster.post(event)
    }
}
