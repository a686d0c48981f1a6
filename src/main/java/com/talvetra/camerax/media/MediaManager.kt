/*
 * init copies the debugger flag into DebugConfig, and release resets the stored last effect id to
 * an empty string.
 */
package com.talvetra.camerax.media

import com.talvetra.baseutil.DebugConfig
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.foundation.util.CXDebugger
import com.talvetra.foundation.preference.GlobalPreferenceStore

object MediaManager {

  fun init() {
    DebugConfig.debuggable = CXDebugger.DEBUGABLE
  }

  fun release() {
    GlobalPreferenceStore.saveString(SharePreferenceTag.LAST_EFFECT_ID, "")
  }
}
