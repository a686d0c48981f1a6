/*
 * When run, it removes the saved beauty filter preference if the version checker's result calls
 * for a clear. Otherwise the stored value stays as it is.
 */
package com.talvetra.camerax.config

import com.talvetra.camerax.foundation.asserts.VersionCheckerTask
import com.talvetra.foundation.preference.GlobalPreferenceStore

internal class FilterResourceClearRunnable(private val versionCheckerTask: VersionCheckerTask) :
    Runnable {
    override fun run() {
        if (versionCheckerTask.checkerResult.isClear) {
            GlobalPreferenceStore.removeKey(SharePreferenceTag.KEY_BEAUTY_FILTER)
        }
    }
}
