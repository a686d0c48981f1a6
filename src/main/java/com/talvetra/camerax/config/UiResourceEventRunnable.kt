/*
 * Posts a CopyAssetsToAppEvent of type NET_UI_RESOURCE_GUILD when run, which lets listeners react
 * to UI resources.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

private object UiResourceEventRunnable : Runnable {
    override fun run() {
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_UI_RESOURCE_GUILD))
    }
}
