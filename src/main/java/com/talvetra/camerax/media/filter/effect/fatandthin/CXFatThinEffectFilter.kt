/*
 * Applies a face fat/thin warp effect in one of two modes read from mCurrentMode. Group mode
 * drives FatThinConfigHelper from the source path and renders through the base class's normal
 * filter. Single mode feeds a fat warp and a thin warp into a split screen so both results show
 * side by side. A face-detect subscriber, registered in initDetail and unregistered in destroy,
 * refreshes the helper or the per-face warp parameters on each detection event, so the mode must
 * be set before initDetail.
 */
package com.talvetra.camerax.media.filter.effect.fatandthin

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.FatThinConfigHelper
import com.talvetra.camerax.gui.event.FaceDetectEvent
import com.talvetra.camerax.gui.event.FaceDetectSubscriber
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.warp.FatWarpFilter
import com.talvetra.camerax.media.filter.warp.ThinWarpFilter

class CXFatThinEffectFilter : AbsEffectDetailFilter("fat_thin", true) {
    /**
     * 脸部胖瘦单人模式
     */
    private val FAT_THIN_SINGLE_MODE = "single"

    /**
     * 脸部胖瘦多人模式
     */
    private val FAT_THIN_GROUP_MODE = "group"

    private val mFatFilter by lazy {
        FatWarpFilter()
    }

    private val mThinFilter by lazy {
        ThinWarpFilter()
    }

    private val mSplitScreenFilter by lazy {
        TwoSplitScreenFilter()
    }

    /**
     * On each detection event, group mode restarts the helper from a reset state, and any other
     * mode recomputes the per-face warp parameters.
     */
    private val mFaceDetectSubscriber = object : FaceDetectSubscriber() {
        override fun onEventMainThread(event: FaceDetectEvent?) {
            super.onEventMainThread(event)
            if (TextUtils.equals(mCurrentMode, FAT_THIN_GROUP_MODE)) {
                FatThinConfigHelper.reset()
                FatThinConfigHelper.start()
            } else {
                buildSingleParams()
            }
        }
    }

    override fun addNormalFilter() {
        // Leaving single mode first detaches the split screen; if the normal filter is already
        // current, nothing is done, so it is never added twice.
        if (mCurrentFilter != null && mCurrentFilter == mSplitScreenFilter) {
            removeFatThinSingleFilter()
        } else if (mCurrentFilter != null && mCurrentFilter == mNormalFilter) {
            return
        }
        super.addNormalFilter()
    }

    /**
     * Mirrors addNormalFilter: drops the normal filter if current, and returns early if the split
     * screen is already installed.
     */
    private fun addFatThinSingleFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mSplitScreenFilter) {
            return
        }
        // Fat output feeds the left half and thin output the right; the split screen renders into
        // this filter.
        mSplitScreenFilter.mLeftFilter = mFatFilter
        mSplitScreenFilter.mRightFilter = mThinFilter
        mSplitScreenFilter.addTarget(this)
        registerInitialFilter(mFatFilter)
        registerInitialFilter(mThinFilter)
        registerInitialFilter(mSplitScreenFilter)
        registerTerminalFilter(mSplitScreenFilter)
        mCurrentFilter = mSplitScreenFilter
    }

    /**
     * Undoes addFatThinSingleFilter's initial/terminal wiring but keeps the three filters
     * registered through registerFilter; mCurrentFilter is left untouched here.
     */
    private fun removeFatThinSingleFilter() {
        mSplitScreenFilter.removeTarget(this)
        removeInitialFilter(mFatFilter)
        removeInitialFilter(mThinFilter)
        removeInitialFilter(mSplitScreenFilter)
        removeTerminalFilter(mSplitScreenFilter)
        registerFilter(mFatFilter)
        registerFilter(mThinFilter)
        registerFilter(mSplitScreenFilter)
    }

    override fun changeMode(mode: String) {
        super.changeMode(mode)
    }

    override fun initDetail(path: String): Boolean {
        mFaceDetectSubscriber.register()
        if (TextUtils.equals(mCurrentMode, FAT_THIN_GROUP_MODE)) {
            FatThinConfigHelper.initSource(path)
            FatThinConfigHelper.start()
            addNormalFilter()
        } else if (TextUtils.equals(mCurrentMode, FAT_THIN_SINGLE_MODE)) {
            // setMMCVInfo forwards face info only while the split screen is current, so the stored
            // value is copied in before the split screen is added.
            mFatFilter.mMMcvInfo = this.mMMCVInfo
            mThinFilter.mMMcvInfo = this.mMMCVInfo
            FatThinConfigHelper.reset()
            FatThinConfigHelper.initSource(path)
            buildSingleParams()
            addFatThinSingleFilter()
        }
        return true
    }

    private var mMMCVInfo: MMCVInfo? = null
    override fun setMMCVInfo(mMMCVInfo: MMCVInfo?) {
        this.mMMCVInfo = mMMCVInfo
        if (mCurrentFilter == mSplitScreenFilter) {
            mFatFilter.mMMcvInfo = mMMCVInfo
            mThinFilter.mMMcvInfo = mMMCVInfo
        }
    }

    /**
     * Saves the helper's single-mode params, then gives the same list from FilterConfigHelper to
     * both warp filters. Each entry gets fat levels in xCameraWarpLevelParams1 and thin levels in
     * xCameraWarpLevelParams2; a null level leaves its field unchanged, and a null list is
     * skipped.
     */
    private fun buildSingleParams() {
        FatThinConfigHelper.saveSingleParams()
        val params = FilterConfigHelper.getInstance().getFaceDetectCompleteParameters()
        mFatFilter.faceParameters = params
        mFatFilter.faceParameters?.forEach {
            if (FatThinConfigHelper.mFatFaceBeautyParams != null) {
                val faceBeautyParams = FatThinConfigHelper.mFatFaceBeautyParams!!
                it.xCameraWarpLevelParams1 = faceBeautyParams
            }
        }
        mThinFilter.faceParameters = params
        mThinFilter.faceParameters?.forEach {
            if (FatThinConfigHelper.mThinFaceBeautyParams != null) {
                val faceBeautyParams = FatThinConfigHelper.mThinFaceBeautyParams!!
                it.xCameraWarpLevelParams2 = faceBeautyParams
            }
        }
    }

    override fun newTextureReady(texture: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    /**
     * Both modes stop the helper, matching the start calls made in initDetail.
     */
    override fun destroy() {
        super.destroy()
        isInit = false
        mFaceDetectSubscriber.unregister()
        if (TextUtils.equals(mCurrentMode, FAT_THIN_GROUP_MODE)) {
            FatThinConfigHelper.stop()
        } else if (TextUtils.equals(mCurrentMode, FAT_THIN_SINGLE_MODE)) {
            FatThinConfigHelper.stop()
        }
    }
}
