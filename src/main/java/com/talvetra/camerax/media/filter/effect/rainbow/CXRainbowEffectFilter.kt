/*
 * A filter group that starts as a pass-through NormalFilter and switches to a CXRainbowFilter
 * feeding a CXLookupFilter once its resources are on disk. The effect id comes from the
 * last-effect preference, and its version comes from a preference keyed by that id. Together they
 * name a folder under the app's effect directory that must hold "<id>.png" and "film/lookup.png".
 * The lookup is retried on each incoming frame until both files exist, and frames pass through
 * unfiltered until then.
 */
package com.talvetra.camerax.media.filter.effect.rainbow

import android.text.TextUtils
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.CXLookupFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2
import java.io.File

class CXRainbowEffectFilter : c_2() {
    private var isInit = false
    private val mNormalFilter = NormalFilter()
    private val mCXRainbowFilter = CXRainbowFilter()
    private val mCXLookupFilter = CXLookupFilter()

    init {
        // Wiring the normal filter at construction gives the group a working chain before any
        // rainbow resources are found.
        addNormalFilter()
    }

    private fun addNormalFilter() {
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)
    }

    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
    }

    private fun addRainbowFilter() {
        mCXRainbowFilter.addTarget(mCXLookupFilter)
        mCXLookupFilter.addTarget(this)
        registerInitialFilter(mCXRainbowFilter)
        registerTerminalFilter(mCXLookupFilter)
    }


    private fun initSources() {
        val effectId = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_ID, "")
        // A missing version defaults to "-1", which the next check treats as not installed.
        val effectVersion = GlobalPreferenceStore.loadString(effectId, "-1").toInt()
        if (TextUtils.isEmpty(effectId) || effectVersion < 0)
            return
        val rainbowRoot = "${effectId}.png"
        val lookupRoot = "film/lookup.png"

        if (TextUtils.isEmpty(lookupRoot)) {
            return
        }

        // For example, id "r1" at version 3 gives <files>/<EFFECT_NAME>/r1/3/, so rainbowPath ends
        // in r1/3/r1.png and lookupPath in r1/3/film/lookup.png.
        val workPath = FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath + File.separator + MediaConstants.EFFECT_NAME + File.separator + effectId + File.separator + effectVersion + File.separator
        val rainbowPath = workPath + rainbowRoot
        val lookupPath = FileUtils.getFileDirectory(DeviceInfo.getAppContext()).absolutePath +
                File.separator + MediaConstants.EFFECT_NAME + File.separator + effectId + File.separator + effectVersion + File.separator + lookupRoot

        if (FileUtils.exists(rainbowPath) && FileUtils.exists(lookupPath)) {
            // The normal filter is detached first so that only the rainbow chain remains
            // registered as the group's initial and terminal filters.
            removeNormalFilter()
            addRainbowFilter()
            mCXRainbowFilter.setRainbowPath(rainbowPath)
            mCXLookupFilter.setLookupPath(lookupPath)
            mCXLookupFilter.setValue(1.0f)
            // isInit is set only after both files were found, so a failed lookup is repeated on
            // the next frame.
            isInit = true
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, flag: Boolean) {
        // Resources are resolved lazily on the frame path, so the switch takes effect before this
        // frame is passed down the chain.
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, flag)
    }
}
