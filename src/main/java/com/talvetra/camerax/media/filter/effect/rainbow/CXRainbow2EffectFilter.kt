package com.talvetra.camerax.media.filter.effect.rainbow

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXLookupFilter
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.File

class CXRainbow2EffectFilter : AbsEffectDetailFilter("rainbow2", true) {

    private var mTimeStamp: Long = -1L

    private val mCXLookupFilter: CXLookupFilter by lazy {
        CXLookupFilter()
    }

    private val mStickerAdjustFilter: StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.appContext)
    }

    private fun addRainbowFilter() {
        when (mCurrentFilter) {
            mNormalFilter -> removeNormalFilter()
            // Already active, so targets and registrations are not added a second time.
            mStickerAdjustFilter -> return
        }
        if (mTimeStamp != -1L) {
            mStickerAdjustFilter.setTimeStamp(mTimeStamp)
        }
        // Frames flow sticker adjust, then lookup, then this group. The first is the initial
        // filter and the last is the terminal filter.
        mStickerAdjustFilter.addTarget(mCXLookupFilter)
        mCXLookupFilter.addTarget(this)
        registerInitialFilter(mStickerAdjustFilter)
        registerTerminalFilter(mCXLookupFilter)
        mCurrentFilter = mStickerAdjustFilter
    }

    override fun initDetail(path: String): Boolean {
        // The mode's assets live in a subfolder, "<path>/<mCurrentMode>".
        val modeFiles = path + File.separator + mCurrentMode
        if (FileUtils.exists(modeFiles)) {
            val maskModel = MaskStore.getInstance().getMask(DeviceInfo.appContext, modeFiles)
            mStickerAdjustFilter.addMaskModel(maskModel)

            val lookupPath = modeFiles + File.separator + "lookup.png"
            if (FileUtils.exists(lookupPath)) {
                mCXLookupFilter.setLookupPath(lookupPath)
                mCXLookupFilter.setValue(0.75f)
                addRainbowFilter()
                return true
            }
        }
        // Returns false when the mode folder or its lookup.png is missing. The chain is not
        // switched in that case.
        return false
    }

    /**
     * Forwarded whether or not the rainbow chain is active.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        mStickerAdjustFilter.setMMCVInfo(info)
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }
}
