/*
 * Loads a mask model from the given path into a sticker-adjust filter and makes that filter both
 * the first and last stage of this effect, replacing the normal filter if it was active. A
 * timestamp stored before the filter is wired in is passed on to it at wiring time. MMCV frame
 * info goes straight to the sticker filter.
 */
package com.talvetra.camerax.media.filter.effect.light

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo

class CXLightEffectFilter : AbsEffectDetailFilter("light", false) {


    private val mStickerAdjustFilter = StickerAdjustFilter(DeviceInfo.getContext())
    /**
     * -1 means no timestamp was set, so addLightFilter does not forward one.
     */
    private var mTimeStamp = -1L


    override fun initDetail(path: String): Boolean {
        val maskModel = MaskStore.getInstance().getMask(DeviceInfo.getContext(), path)
        mStickerAdjustFilter.addMaskModel(maskModel)
        addLightFilter()
        return true
    }

    private fun addLightFilter() {
        // If the normal filter is active it is removed first; if the sticker filter is already
        // active, a repeat initDetail only adds the new mask and returns here, so the filter is
        // not registered twice.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mStickerAdjustFilter) {
            return
        }

        if (mTimeStamp != -1L) mStickerAdjustFilter.setTimeStamp(mTimeStamp)

        // The sticker filter's output feeds back into this filter.
        mStickerAdjustFilter.addTarget(this)
        registerInitialFilter(mStickerAdjustFilter)
        registerTerminalFilter(mStickerAdjustFilter)
        mCurrentFilter = mStickerAdjustFilter
    }


    override fun setMMCVInfo(info: MMCVInfo?) {
        mStickerAdjustFilter.setMMCVInfo(info)
    }


    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }
}
