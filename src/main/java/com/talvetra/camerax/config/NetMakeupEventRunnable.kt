/*
 * Posts a CopyAssetsToAppEvent of type NET_TYPE_MAKEUP when run, which marks completion of the
 * network makeup resources.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.foundation.eventbus.EventPoster

private object NetMakeupEventRunnable : Runnable{
    override fun run() {
        val event = CopyAssetsToAppEvent(CopyAssetsToAppEvent.NET_TYPE_MAKEUP)
        EventPoster.post(event)
    }
}
