/*
 * Posts a copy-assets event of the finder type each time it runs.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

internal object FaceFinderEventRunnable : Runnable {
    override fun run() {
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_FINDER))
    }
}
