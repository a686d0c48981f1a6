/*
 * Applies a mask-driven sticker effect to the stream by loading a mask model from a folder named
 * after the current mode and placing one sticker adjust filter as both the start and the end of
 * this group's chain. initDetail registers for face events, loads the mask, hands over any cached
 * MMCVInfo, starts or stops the config helper depending on whether the mode is "cola", and then
 * swaps the sticker filter in. setMMCVInfo and setTimeStamp cache their values so they can reach
 * the sticker filter once it becomes current. destroy unregisters the subscriber and stops the
 * helper in cola mode.
 */
package com.talvetra.camerax.media.filter.effect.fathouse

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.FatHouseConfigHelper
import com.talvetra.camerax.gui.event.FaceDetectEvent
import com.talvetra.camerax.gui.event.FaceDetectSubscriber
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import java.io.File

class CXFatHouseFilter : AbsEffectDetailFilter("fruit_back", true) {

    private val mFatHouseFilter: StickerAdjustFilter by lazy { StickerAdjustFilter(DeviceInfo.getContext()) }

    private val mFatHouseConfigHelper: FatHouseConfigHelper by lazy { FatHouseConfigHelper() }

    /**
     * Last MMCVInfo received, kept even while the sticker filter is not current so that initDetail
     * can pass it on.
     */
    private var mMMCVInfo: MMCVInfo? = null

    /**
     * -1 means no timestamp has been set, and addFatHouseFilter then skips forwarding it.
     */
    private var mTimestamp: Long = -1

    /*收到人脸检测事件时，cola模式下重新启动配置，否则停止*/
    private val mFaceDetectSubscriber = object : FaceDetectSubscriber() {
        override fun onEventMainThread(event: FaceDetectEvent?) {
            super.onEventMainThread(event)

            if (TextUtils.equals(mCurrentMode, "cola")) {
                mFatHouseConfigHelper.reset()
                mFatHouseConfigHelper.start()
            } else {
                mFatHouseConfigHelper.stop()
            }
        }
    }


    /**
     * Undoes the links made in addFatHouseFilter: the output to this group and the initial and
     * terminal registrations.
     */
    private fun removeFatHouseFilter() {
        mFatHouseFilter.removeTarget(this)
        removeInitialFilter(mFatHouseFilter)
        removeTerminalFilter(mFatHouseFilter)
    }


    private fun addFatHouseFilter() {
        // The early return lets initDetail run again without adding the target or registering
        // twice, but the timestamp is then not reapplied.
        if (mCurrentFilter == mFatHouseFilter) {
            return
        } else if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }

        if (mTimestamp != -1L) {
            mFatHouseFilter.setTimeStamp(mTimestamp)
        }

        mFatHouseFilter.addTarget(this)

        // The single filter is the whole chain, so it is registered as both head and tail.
        registerInitialFilter(mFatHouseFilter)
        registerTerminalFilter(mFatHouseFilter)

        mCurrentFilter = mFatHouseFilter
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        // Forwarded only while active; otherwise it waits in mMMCVInfo until initDetail passes it
        // on.
        if (mCurrentFilter == mFatHouseFilter) {
            mFatHouseFilter.setMMCVInfo(mmcvInfo)
        }
    }

    fun setTimeStamp(timeStamp: Long) {
        mTimestamp = timeStamp
    }

    override fun initDetail(catePath: String): Boolean {

        // This runs before the path check, so the subscriber stays registered even when this
        // returns false.
        mFaceDetectSubscriber.register()

        /*此处加载contour文件*/
        val contourPath = catePath + File.separator + mCurrentMode
        // For example, catePath "/x/fruit" and mode "cola" give "/x/fruit/cola"; if that folder is
        // missing, this returns before any filter changes.
        if (!FileUtils.exists(contourPath)) {
            return false
        }

        val maskModel = MaskStore.getInstance().getMask(DeviceInfo.getContext(), contourPath)
        mFatHouseFilter.addMaskModel(maskModel)
        mFatHouseFilter.setMMCVInfo(mMMCVInfo)

        if (TextUtils.equals(mCurrentMode, "cola")) {
            // The helper reads from catePath itself, not from the contour folder.
            mFatHouseConfigHelper.initSource(catePath)
            mFatHouseConfigHelper.start()
        } else {
            mFatHouseConfigHelper.stop()
        }

        // The swap comes last, after the mask and the MMCVInfo are set.
        addFatHouseFilter()

        return true
    }

    override fun changeMode(modeName: String) {
        super.changeMode(modeName)
    }

    override fun destroy() {
        super.destroy()

        isInit = false

        mFaceDetectSubscriber.unregister()

        // The subscriber is unregistered in every mode, but the helper is stopped only in cola
        // mode.
        if (TextUtils.equals(mCurrentMode, "cola")) {
            mFatHouseConfigHelper.stop()
        }
    }
}
