/*
 * Applies a hair-shine effect. initDetail picks a "<mode>.jpg" overlay from the given directory
 * and passes its path to a HairColorizedFilter. It then swaps that filter into this group in place
 * of the normal filter, and setMMCVInfo forwards frame analysis data to it.
 */
package com.talvetra.camerax.media.filter.effect.shinehair

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.foundation.device.FileUtils
import java.io.File

class CXShineHairEffectFilter : AbsEffectDetailFilter("shine_hair", true) {

    private val mHairColorizedFilter by lazy { HairColorizedFilter() }

    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        mHairColorizedFilter.setMMCVInfo(mmCVInfo)
    }

    private fun addShineHairFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mHairColorizedFilter) {
            return
        }
        mHairColorizedFilter.addTarget(this)
        registerInitialFilter(mHairColorizedFilter)
        registerTerminalFilter(mHairColorizedFilter)
        mCurrentFilter = mHairColorizedFilter
    }

    override fun initDetail(path: String): Boolean {
        val overlayPath = path + File.separator + mCurrentMode + ".jpg"
        // A missing file returns false and leaves the current chain unchanged.
        if (!FileUtils.exists(overlayPath)) {
            return false
        }
        mHairColorizedFilter.changeOverlayTexturePath(overlayPath)
        addShineHairFilter()
        return true
    }
}
