/*
 * Posts a copy-assets event of the network effect type each time it runs.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

internal object EffectEventRunnable : Runnable {
    override fun run() {
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_EFFECT))
    }
}
