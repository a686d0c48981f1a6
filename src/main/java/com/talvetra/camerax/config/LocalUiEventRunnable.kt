/*
 * Posts a CopyAssetsToAppEvent of type LOCAL_UI when run, which lets listeners react to local UI
 * assets.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

private object LocalUiEventRunnable :Runnable{
    override fun run() {
        val event = CopyAssetsToAppEvent(CopyAssetsToAppEvent.LOCAL_UI)
        EventPoster.post(event)
    }
}
