/*
 * Puts a sticker-adjust filter, fed with a mask model loaded from the effect path, in place as the
 * single stage of this effect's chain, replacing the normal filter if that is current. initDetail
 * loads the model and then wires the filter in, and setMMCVInfo passes detection data on only once
 * that filter is current.
 */
package com.talvetra.camerax.media.filter.effect.sunshine

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo

class CXSunshineEffectFilter :AbsEffectDetailFilter("sunshine", false){

    private val mSunshineFilter : StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }

    private var mTimeStamp : Long = -1

    private fun addSunshineFilter() {
        if(mCurrentFilter == mSunshineFilter){
            return
        }

        if(mCurrentFilter == mNormalFilter){
            removeNormalFilter()
        }

        // -1 means no timestamp was given; the value is copied only here, so setTimeStamp must be
        // called before initDetail to have any effect.
        if(mTimeStamp != -1L){
            mSunshineFilter.timeStamp = mTimeStamp
        }

        mSunshineFilter.addTarget(this)
        registerInitialFilter(mSunshineFilter)
        registerTerminalFilter(mSunshineFilter)
        mCurrentFilter = mSunshineFilter

    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // Info that arrives before initDetail has wired the filter is dropped, not kept for later.
        if(mCurrentFilter == mSunshineFilter){
            mSunshineFilter.mmcvInfo = mmcvInfo
        }
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }

    override fun initDetail(path: String): Boolean {
        val model = MaskStore.getInstance().getMask(DeviceInfo.getContext(), path)
        mSunshineFilter.addMaskModel(model)
        addSunshineFilter()
        return true
    }

}
