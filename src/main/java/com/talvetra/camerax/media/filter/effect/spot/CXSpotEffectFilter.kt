/*
 * Applies a spot sticker effect: initDetail loads a mask model from MaskStore for the given path,
 * adds it to a StickerAdjustFilter, and swaps that filter into this group in place of the normal
 * filter.
 */
package com.talvetra.camerax.media.filter.effect.spot

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo

class CXSpotEffectFilter : AbsEffectDetailFilter("spot", false) {
    /**
     * -1 means no timestamp is set; a stored value reaches the sticker filter only when it is
     * attached.
     */
    private var mTimeStamp = -1L
    private val mSpotFilter: StickerAdjustFilter by lazy { StickerAdjustFilter(DeviceInfo.getContext()) }

    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        // Frame data is dropped until the spot filter is attached.
        if (mCurrentFilter == mSpotFilter) {
            mSpotFilter.setMMCVInfo(mmCVInfo)
        }
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }

    override fun initDetail(path: String): Boolean {
        val model = MaskStore.getInstance().getMask(DeviceInfo.getContext(), path)
        mSpotFilter.addMaskModel(model)
        addSunshineFilter()
        return true
    }


    private fun addSunshineFilter() {
        if (mCurrentFilter == mSpotFilter) return
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }
        if (mTimeStamp != -1L) {
            mSpotFilter.setTimeStamp(mTimeStamp)
        }
        mSpotFilter.addTarget(this)
        registerInitialFilter(mSpotFilter)
        registerTerminalFilter(mSpotFilter)
        mCurrentFilter = mSpotFilter
    }
}
