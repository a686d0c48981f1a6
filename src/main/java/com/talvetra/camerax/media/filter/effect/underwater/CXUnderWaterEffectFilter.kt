/*
 * Wires an UnderWaterFilter as the single stage of this effect's chain, replacing the normal
 * filter, but only once the effect directory holds overlay.png; MMCV info is ignored.
 */
package com.talvetra.camerax.media.filter.effect.underwater

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.foundation.device.FileUtils
import java.io.File

class CXUnderWaterEffectFilter :AbsEffectDetailFilter("under_water", false) {

    val mUnderWaterFilter : UnderWaterFilter by lazy {
        UnderWaterFilter()
    }

    private fun addUnderWaterFilter(){
        if(mCurrentFilter == mNormalFilter){
            removeNormalFilter()
        }else if(mCurrentFilter == mUnderWaterFilter){
            return
        }

        mUnderWaterFilter.addTarget(this)
        registerInitialFilter(mUnderWaterFilter)
        registerTerminalFilter(mUnderWaterFilter)
        mCurrentFilter = mUnderWaterFilter

    }

    private fun removeUnderWaterFilter(){
        mUnderWaterFilter.removeTarget(this)
        removeInitialFilter(mUnderWaterFilter)
        removeTerminalFilter(mUnderWaterFilter)
    }

    override fun initDetail(path: String): Boolean {
        // Without the overlay file the effect reports failure and the chain is left unchanged.
        val maskPath = path+ File.separator+"overlay.png"
        if(!FileUtils.exists(maskPath)){
            return false
        }
        // Only the path is stored here; the texture is decoded later, in
        // UnderWaterFilter.newTextureReady.
        mUnderWaterFilter.mMaskPath = maskPath
        addUnderWaterFilter()
        return true
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }


}
