/*
 * Posts a copy-assets event of the local-beauty type each time it runs, so that event's
 * subscribers are notified.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

internal object BeautyFaceFinishedRunnable : Runnable {
    override fun run() {
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_LOCAL_BEAUTY))
    }
}
