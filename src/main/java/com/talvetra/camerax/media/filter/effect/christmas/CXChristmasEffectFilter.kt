/*
 * Builds a two-stage sticker effect. initDetail checks that the effect directory holds
 * "background" and "hat" entries, loads a mask from each into its own StickerAdjustFilter, then
 * links them so frames go through the background stage, then the hat stage, then this filter.
 * setMMCVInfo forwards vision data to both stages at once. setTimeStamp only stores its value, so
 * the stages receive it only if it is set before initDetail links the chain.
 */
package com.talvetra.camerax.media.filter.effect.christmas

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils

import java.io.File

/**
 * CXChristmasEffectFilter
 * 描述：圣诞特效
 */
class CXChristmasEffectFilter : AbsEffectDetailFilter("christmas", false) {
    
    /**
     * Both stages are built on first access. Because setMMCVInfo touches them, calling it creates
     * them even if initDetail never runs.
     */
    private val mChristmasBackgroundFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }
    private val mChristmasHatFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }

    /**
     * -1 means no timestamp has been set. addChristmasFilter skips forwarding it in that case, and
     * destroy resets the field to -1.
     */
    private var mTimeStamp: Long = -1

    private var mMMCVInfo: MMCVInfo? = null
    
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        mChristmasBackgroundFilter.setMMCVInfo(mmcvInfo)
        mChristmasHatFilter.setMMCVInfo(mmcvInfo)
    }


    private fun addChristmasFilter() {
        // If the normal filter is current, it is removed first. If the background stage is already
        // current, an earlier call has linked the chain, so returning avoids adding targets and
        // registering a second time.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mChristmasBackgroundFilter) {
            return
        }
        if (mTimeStamp != -1L) {
            mChristmasBackgroundFilter.setTimeStamp(mTimeStamp)
            mChristmasHatFilter.setTimeStamp(mTimeStamp)
        }
        mChristmasBackgroundFilter.setMMCVInfo(mMMCVInfo)
        mChristmasHatFilter.setMMCVInfo(mMMCVInfo)

        // The background output feeds the hat stage, whose output feeds this filter. The
        // background stage is then registered as the entry and the hat stage as the exit.
        mChristmasBackgroundFilter.addTarget(mChristmasHatFilter)
        mChristmasHatFilter.addTarget(this)

        registerInitialFilter(mChristmasBackgroundFilter)
        registerTerminalFilter(mChristmasHatFilter)

        mCurrentFilter = mChristmasBackgroundFilter
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimeStamp = timeStamp
    }

    /**
     * Both subdirectories are checked before any mask is added, so a false result leaves the
     * stages unchanged. For example, "/x/christmas" needs both "/x/christmas/background" and
     * "/x/christmas/hat".
     */
    override fun initDetail(path: String): Boolean {

        val christmasBackgroundPath = path + File.separator + "background"
        if (!FileUtils.exists(christmasBackgroundPath)) {
            return false
        }
        val christmasHatPath = path + File.separator + "hat"
        if (!FileUtils.exists(christmasHatPath)) {
            return false
        }

        val christmasBackgroundMask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), christmasBackgroundPath)
        mChristmasBackgroundFilter.addMaskModel(christmasBackgroundMask)
        val christmasHatMask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), christmasHatPath)
        mChristmasHatFilter.addMaskModel(christmasHatMask)

        addChristmasFilter()

        return true
    }

    /**
     * After the base cleanup, the timestamp goes back to -1 so a later link does not forward a
     * stale value.
     */
    override fun destroy() {
        super.destroy()
        mTimeStamp = -1
    }

}
