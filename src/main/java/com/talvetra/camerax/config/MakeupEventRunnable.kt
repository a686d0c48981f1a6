/*
 * Posts a CopyAssetsToAppEvent of type TYPE_MAKEUP when run, which tells subscribers that makeup
 * assets are ready.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

private object MakeupEventRunnable : Runnable{
    override fun run() {
        val event = CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_MAKEUP)
        EventPoster.post(event)
    }
}
