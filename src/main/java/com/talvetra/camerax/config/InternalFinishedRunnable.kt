/*
 * Logs an info message under the asset-resource tag, then posts a copy-assets event of the
 * internal type, always in that order.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.LogTag
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.mdlog.MDLog

internal object InternalFinishedRunnable : Runnable {
    override fun run() {
        MDLog.i(
            LogTag.Debuggle.ASSET_RESOURCE,
            "assets whitening all finished"
        )
        EventPoster.post(CopyAssetsToAppEvent(CopyAssetsToAppEvent.TYPE_INTERNAL))
    }
}
