/*
 * Tracks each created activity in a map keyed by class name and hash code, setting its foreground
 * flag on start and clearing it on pause, and removes the entry on destroy. A shared atomic flag
 * is set on every stop from DeviceInfo.isAppForeground and cleared by the next start. That flag
 * decides when AppIntoBackgroundEvent is posted through EventPoster: true on the stop that sets
 * the flag, and false on the start that clears it.
 */
package com.talvetra.camerax

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.talvetra.camerax.eventcenter.events.AppIntoBackgroundEvent
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.eventbus.EventPoster
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class ActivityLifecycleMonitor : Application.ActivityLifecycleCallbacks {

    /**
     * Entries exist only from onActivityCreated to onActivityDestroyed, so an activity created
     * before this monitor was registered has no record and its pause or start callbacks find null.
     */
    val lifecycleRecordMap: MutableMap<String, ActivityLifecycleRecord> = ConcurrentHashMap()

    var isApplicationBroughtToBackground: AtomicBoolean = AtomicBoolean(false)

    override fun onActivityPaused(activity: Activity) {
        val activityLifecycleRecord = lifecycleRecordMap[getRecordTag(activity
                ?: return)]
        activityLifecycleRecord?.isForeground = false
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
        val activityLifecycleRecord = lifecycleRecordMap[getRecordTag(activity
                ?: return)]
        activityLifecycleRecord?.isForeground = true

        // getAndSet clears the flag in the same atomic step, so only the first start after a
        // flag-setting stop posts the false event, and later starts read false and skip it.
        if (isApplicationBroughtToBackground.getAndSet(false)) {
            // into foreground
            applicationResume()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        lifecycleRecordMap.remove(getRecordTag(activity ?: return))
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The flag takes whatever DeviceInfo.isAppForeground returns for this activity, and when
        // that is true the true event is posted and the next onActivityStarted posts false.
        isApplicationBroughtToBackground.set(DeviceInfo.isAppForeground(activity))
        if (isApplicationBroughtToBackground.get()) {
            // into background
            applicationBackground()
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        lifecycleRecordMap[getRecordTag(activity
                ?: return)] = ActivityLifecycleRecord(activity, false)
    }


    private fun applicationBackground() {
        EventPoster.post(AppIntoBackgroundEvent(true))
    }

    private fun applicationResume() {
        EventPoster.post(AppIntoBackgroundEvent(false))
    }


    companion object {

        /**
         * The key is the class name, an at sign and the hash code in hex, for example
         * com.x.MainActivity@1b6d3586 for hash 460141958, so a given instance yields the same key
         * in each callback while its hashCode is unchanged.
         */
        private fun getRecordTag(obj: Any): String {
            return "${obj.javaClass.name}@${Integer.toHexString(obj.hashCode())}"
        }
    }

}
