package com.talvetra.camerax.media.filter.effect.pink

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo

/**
 * Chooses between the normal filter and a pink sticker chain. It switches to the pink chain once
 * initDetail has loaded a mask.
 */
class CXPinkEffectFilter : AbsEffectDetailFilter("pink", false) {

    /**
     * -1 means no timestamp has been set. Any other value is passed on when the chain is built.
     */
    private var mTimeStamp: Long = -1L


    private val mPinkFilter: StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.appContext)
    }

    private fun addSunshineFilter() {
        // Returning early stops the pink filter from being added as a target and registered twice.
        if (mCurrentFilter == mPinkFilter) return
        when (mCurrentFilter) {
            mNormalFilter -> {
                removeNormalFilter()
            }
        }

        // Only a timestamp set before the chain is built reaches the filter here. Later
        // setTimeStamp calls only store the value.
        if (mTimeStamp != -1L) {
            mPinkFilter.setTimeStamp(mTimeStamp)
        }
        mPinkFilter.addTarget(this)
        registerInitialFilter(mPinkFilter)
        registerTerminalFilter(mPinkFilter)
        mCurrentFilter = mPinkFilter
    }

    /**
     * Info is dropped unless the pink chain is active.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        when (mCurrentFilter) {
            mPinkFilter -> {
                mPinkFilter.setMMCVInfo(info)
            }
        }
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }

    override fun initDetail(path: String): Boolean {
        mPinkFilter.setUseRandom(false)
        val maskModel = MaskStore.getInstance().getMask(DeviceInfo.appContext, path)
        mPinkFilter.addMaskModel(maskModel)
        addSunshineFilter()
        return true
    }

}
