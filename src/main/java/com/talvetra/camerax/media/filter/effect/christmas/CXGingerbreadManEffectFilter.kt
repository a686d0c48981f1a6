/*
 * Builds a two-stage sticker effect from an effect directory. initDetail requires four
 * subdirectories and loads masks from "background" and "cat0" into two StickerAdjustFilter stages.
 * It then links them so frames pass through the background stage, then the second stage, then this
 * filter. setMMCVInfo stores the vision data and forwards it straight to both stages.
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
 * CXGingerbreadManEffectFilter
 * 描述：圣诞特效
 */
class CXGingerbreadManEffectFilter : AbsEffectDetailFilter("gingerbread_man", false) {

    /**
     * The stages are created lazily on first access, which can be a setMMCVInfo call made before
     * initDetail.
     */
    private val mChristmasBackgroundFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }

    private val mChristmasCat0Filter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }


    private var mMMCVInfo: MMCVInfo? = null
    private fun addGingerbreadManFilter() {
        // If the normal filter is current, it is removed first. If the background stage is already
        // current, the chain is already linked, so returning prevents duplicate targets and
        // registrations.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mChristmasBackgroundFilter) {
            return
        }

        // The background stage feeds the second stage, which feeds this filter. The background
        // stage is registered as the entry and the second stage as the exit.
        mChristmasBackgroundFilter.addTarget(mChristmasCat0Filter)
        mChristmasCat0Filter.addTarget(this)


        registerInitialFilter(mChristmasBackgroundFilter)
        registerTerminalFilter(mChristmasCat0Filter)

        mCurrentFilter = mChristmasBackgroundFilter
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        mChristmasBackgroundFilter.setMMCVInfo(mmcvInfo)
        mChristmasCat0Filter.setMMCVInfo(mmcvInfo)
    }

    /**
     * Any missing entry returns false before a mask is loaded, so a failure leaves both stages
     * untouched.
     */
    override fun initDetail(path1: String): Boolean {

        val christmasBackgroundPath = path1 + File.separator + "background"
        if (!FileUtils.exists(christmasBackgroundPath)) {
            return false
        }

        val christmasHatPath = path1 + File.separator + "cat0"
        if (!FileUtils.exists(christmasHatPath)) {
            return false
        }

        val cat0 = path1 + File.separator + "gingerbread0"
        if (!FileUtils.exists(cat0)) {
            return false
        }

        val haikini = path1 + File.separator + "hat"
        if (!FileUtils.exists(haikini)) {
            return false
        }

        // Each mask is fetched from MaskStore's shared instance using its full directory path. The
        // "cat0" mask goes to the second stage.
        val christmasBackgroundMask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), christmasBackgroundPath)
        mChristmasBackgroundFilter.addMaskModel(christmasBackgroundMask)
        val christmasHatMask = MaskStore.getInstance().getMask(DeviceInfo.getContext(), christmasHatPath)
        mChristmasCat0Filter.addMaskModel(christmasHatMask)

        addGingerbreadManFilter()

        return true
    }

}
