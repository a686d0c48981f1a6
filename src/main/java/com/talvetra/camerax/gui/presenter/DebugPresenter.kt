/*
 * Ties a debug event subscriber to the presenter's view lifecycle. attachView registers it and
 * detachView unregisters it, so events arrive only while a view is attached. A DebugEvent carrying
 * the cache-deletion key wipes the cache directory and ends the process.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.eventcenter.events.DebugEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.DebugSubscriber
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.lifecycle.marker.LifeAware
import com.talvetra.foundation.lifecycle.marker.BasePresenter

class DebugPresenter : BasePresenter<LifeAware>() {

    override fun attachView(view: LifeAware?) {
        super.attachView(view)
        debugSubscriber.register()
    }

    override fun detachView() {
        super.detachView()
        debugSubscriber.unregister()
    }

    /**
     * The subscriber is created with the presenter, so it already exists when attachView registers
     * it.
     */
    var debugSubscriber: DebugSubscriber = object : DebugSubscriber() {
        override fun onEventMainThread(event: DebugEvent?) {
            super.onEventMainThread(event)
            // The !! throws on a null event; every other key, including KEY_SAVE_FACE_CONFIG, is
            // ignored.
            if (event!!.key == DebugEventConstants.KEY_DELETE_CACHE_FILE) {
                deleteCacheFile()
            }
        }
    }

    private fun deleteCacheFile() {
        FileUtils.delete(FileUtils.getCacheDir(DeviceInfo.getContext()))
        // exit(0) ends the whole process right after the delete call, so nothing after this line
        // runs.
        System.exit(0)
    }
}
