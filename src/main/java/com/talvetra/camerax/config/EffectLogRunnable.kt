/*
 * Each time it runs, it logs one info message under the asset-resource tag and does nothing else.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.LogTag
import com.talvetra.mdlog.MDLog

internal object EffectLogRunnable : Runnable {
    override fun run() {
        MDLog.i(
            LogTag.Debuggle.ASSET_RESOURCE,
            "assets finder all finished"
        )
    }

}
