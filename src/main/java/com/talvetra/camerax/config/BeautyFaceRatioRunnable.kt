/*
 * Reads the response of a finished list task and, when its resource list has at least one entry,
 * passes it to the app's beauty face ratio update.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.api.beans.ResourceGetBean
import com.talvetra.camerax.foundation.asserts.HoneyResourceListTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BeautyFaceRatioRunnable(
    private val app: CopyAssetsToApp,
    private val netFinderTask: HoneyResourceListTask<*>
) : Runnable {
    override fun run() {
        val result = netFinderTask.result
        val netMask =
            (result?.apiResult as? ResourceGetBean)?.data
        // If the result is null, the response is another type, or the list is empty, nothing
        // happens.
        if (netMask != null && netMask.list.size > 0) {
            // launch on GlobalScope returns at once, so run ends before the update finishes.
            GlobalScope.launch { app.changeBeautyFaceRatio(netMask) }
        }
    }
}
