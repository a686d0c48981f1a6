/*
 * Builds one of several GPU filter chains inside this group filter, chosen by the string in
 * mCurrentMode. Most modes send the frame from mNormalFilter along two paths into a two-input
 * combining stage: directly into slot 0, and through an effect stage into slot 1. Pixel mode uses
 * one stage instead. mCurrentFilter records which chain is wired, and each add method first tears
 * down the chain that field names before wiring its own. The stored MMCVInfo and blurSize are
 * pushed into the active chain's stages when it is built and again whenever either is set.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.text.TextUtils

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.PseudoGaussianBlurFilter
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.effect.wrapper.GlobalBlendWithMaskFilter

import project.android.imageprocessing.d.b_2

/**
 * CXBackgroundBlurFilter new
 */
class CXBackgroundBlurFilter1 : AbsEffectDetailFilter("background_blur_android", true) {
    /**
     * Shared by the motion and zoom chains as the first stage after mNormalFilter; both chains
     * hand it the stored MMCVInfo.
     */
    private val mBlurCombineFilter by lazy { BlurCombineFilter() }

    /**
     * Combining stage for motion and zoom: slot 0 is the unprocessed frame, slot 1 the blurred
     * copy, and its output goes to this group.
     */
    private val mFlatternFilter by lazy { FlatternFilter() }

    private val mZoomBlurFilter by lazy { ZoomBlurFilter() }

    private val mMotionBlurFilter by lazy { MotionBlurFilter() }

    /**
     * Used only in the swirly chain, where its radius is always blurSize times 15.
     */
    private val mGaussianFilter by lazy { PseudoGaussianBlurFilter() }

    /**
     * Acts as the combining stage of the swirly chain: the frame goes into slot 0 and the Gaussian
     * copy into slot 1.
     */
    private val mSwirlyBlurFilter by lazy { BackgroundBlurFilter() }

    private val mHalfToneBlurFilter by lazy { HalfToneBlurFilter() }

    private val mBlendWithMaskFilter by lazy { GlobalBlendWithMaskFilter() }

    private val mQuadPixelFilter by lazy { QuadPixelFilter() }

    /**
     * Last value passed to setMMCVInfo. It is kept because setMMCVInfo forwards only to the
     * current mode's stages, so a chain built later must read it from here.
     */
    private var mMMCVInfo: MMCVInfo? = null

    /**
     * Compared with mCurrentMode through TextUtils.equals. Any string not listed here, null
     * included, falls through to the normal chain in initDetail.
     */
    private val MODE_SWIRLY = "swirly"
    private val MODE_MOTION = "motion"
    private val MODE_ZOOM = "zoom"
    private val MODE_TRIANGLE = "triangle"
    private val MODE_HALFTONE = "halftone"
    private val MODE_PIXEL = "pixel"

    /**
     * While true, newTextureReady never builds the chain itself and passes every frame to the base
     * class.
     */
    var isCheck = true

    /**
     * Each comparison reads a lazy property, so a filter that does not exist yet is created just
     * to be compared. A null current filter skips every teardown branch and goes straight to the
     * base method.
     */
    override fun addNormalFilter() {
        if (mCurrentFilter != null && mCurrentFilter == mNormalFilter) {
            return
        }

        if (mCurrentFilter != null && mCurrentFilter == mMotionBlurFilter) {
            removeMotionFilter()
        } else if (mCurrentFilter != null && mCurrentFilter == mZoomBlurFilter) {
            removeZoomFilter()
        } else if (mCurrentFilter != null && mCurrentFilter == mSwirlyBlurFilter) {
            removeSwirlyFilter()
        } else if (mCurrentFilter != null && mCurrentFilter == mHalfToneBlurFilter) {
            removeHalfOneFilter()
        } else if (mCurrentFilter != null && mCurrentFilter == mQuadPixelFilter) {
            removeQuadPixelFilter()
        }

        // No teardown branch is needed for the normal filter itself, because the early return
        // above already covers that case.
        super.addNormalFilter()
    }

    /**
     * 添加漩涡滤镜
     */
    private fun addSwirlyFilter() {
        // If the swirly chain is already wired, the method returns here, so blurSize and MMCVInfo
        // are not applied again.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mMotionBlurFilter) {
            removeMotionFilter()
        } else if (mCurrentFilter == mZoomBlurFilter) {
            removeZoomFilter()
        } else if (mCurrentFilter == mSwirlyBlurFilter) {
            return
        } else if (mCurrentFilter == mHalfToneBlurFilter) {
            removeHalfOneFilter()
        } else if (mCurrentFilter == mQuadPixelFilter) {
            removeQuadPixelFilter()
        }

        // Seeds the swirl chain's Gaussian radius from blurSize times 15, so the default 1.0 gives
        // 15. The blurSize setter rescales it later while swirly mode is active.
        mGaussianFilter.setBlurSize(blurSize * 15)

        // Uses the stored copy, so the chain gets MMCVInfo even if setMMCVInfo ran before swirly
        // mode was active.
        mSwirlyBlurFilter.setMMCVInfo(mMMCVInfo)
        mNormalFilter.addTarget(mGaussianFilter)
        mNormalFilter.addTarget(mSwirlyBlurFilter)
        mGaussianFilter.addTarget(mSwirlyBlurFilter)

        // Slot order matters: 0 is the unprocessed frame and 1 the Gaussian copy. Swapping them
        // swaps the two inputs the combining stage sees.
        mSwirlyBlurFilter.registerFilterLocation(mNormalFilter, 0)
        mSwirlyBlurFilter.registerFilterLocation(mGaussianFilter, 1)
        mSwirlyBlurFilter.addTarget(this)

        // mNormalFilter is the entry, the swirly stage is the terminal whose output reaches this
        // group, and the Gaussian stage sits between them.
        registerInitialFilter(mNormalFilter)

        registerFilter(mGaussianFilter)
        registerTerminalFilter(mSwirlyBlurFilter)

        // The swirly chain is marked by its terminal, while motion, zoom and halftone are marked
        // by their effect stage. The identity checks in every add method rely on these exact
        // members.
        mCurrentFilter = mSwirlyBlurFilter
    }

    /**
     * 移除漩涡滤镜
     */
    private fun removeSwirlyFilter() {
        // Unlinks in the order addSwirlyFilter linked, then registers the three stages again as
        // plain filters. mCurrentFilter is left as it was, so the calling add method must set it
        // after rebuilding.
        mNormalFilter.removeTarget(mGaussianFilter)
        mNormalFilter.removeTarget(mSwirlyBlurFilter)
        mGaussianFilter.removeTarget(mSwirlyBlurFilter)
        mSwirlyBlurFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)

        removeFilter(mGaussianFilter)
        removeTerminalFilter(mSwirlyBlurFilter)

        registerFilter(mNormalFilter)
        registerFilter(mGaussianFilter)
        registerFilter(mSwirlyBlurFilter)
    }

    /**
     * 添加运动模糊滤镜
     */
    private fun addMotionFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mMotionBlurFilter) {
            return
        } else if (mCurrentFilter == mZoomBlurFilter) {
            removeZoomFilter()
        } else if (mCurrentFilter == mSwirlyBlurFilter) {
            removeSwirlyFilter()
        } else if (mCurrentFilter == mHalfToneBlurFilter) {
            removeHalfOneFilter()
        } else if (mCurrentFilter == mQuadPixelFilter) {
            removeQuadPixelFilter()
        }

        mBlurCombineFilter.setMMCVInfo(mMMCVInfo)
        mFlatternFilter.setMMCVInfo(mMMCVInfo)
        // Motion blur takes blurSize unscaled, so 1.0 stays 1.0, unlike the factor of 15 in the
        // swirly chain.
        mMotionBlurFilter.setBlurSize(blurSize)

        // Data path: mNormalFilter to mBlurCombineFilter to mMotionBlurFilter to slot 1 of
        // mFlatternFilter, while mNormalFilter also fills slot 0 directly.
        mNormalFilter.addTarget(mBlurCombineFilter)
        mBlurCombineFilter.addTarget(mMotionBlurFilter)

        mNormalFilter.addTarget(mFlatternFilter)
        mMotionBlurFilter.addTarget(mFlatternFilter)

        mFlatternFilter.registerFilterLocation(mNormalFilter, 0)
        mFlatternFilter.registerFilterLocation(mMotionBlurFilter, 1)
        mFlatternFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)

        registerFilter(mBlurCombineFilter)
        registerFilter(mMotionBlurFilter)
        registerTerminalFilter(mFlatternFilter)

        mCurrentFilter = mMotionBlurFilter
    }

    /**
     * 移除运动模糊滤镜
     */
    private fun removeMotionFilter() {
        // Removes the five links addMotionFilter made and drops the entry and terminal roles, then
        // registers all four stages again.
        mNormalFilter.removeTarget(mBlurCombineFilter)
        mBlurCombineFilter.removeTarget(mMotionBlurFilter)

        mNormalFilter.removeTarget(mFlatternFilter)
        mMotionBlurFilter.removeTarget(mFlatternFilter)
        mFlatternFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)

        removeTerminalFilter(mFlatternFilter)

        registerFilter(mBlurCombineFilter)
        registerFilter(mMotionBlurFilter)
        registerFilter(mFlatternFilter)
        registerFilter(mNormalFilter)
    }

    /**
     * 添加缩放模糊滤镜
     */
    private fun addZoomFilter() {
        // Zoom builds the same graph as motion with mZoomBlurFilter in the middle, so the combine
        // and flattern stages are reused between the two modes.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mMotionBlurFilter) {
            removeMotionFilter()
        } else if (mCurrentFilter == mZoomBlurFilter) {
            return
        } else if (mCurrentFilter == mSwirlyBlurFilter) {
            removeSwirlyFilter()
        } else if (mCurrentFilter == mHalfToneBlurFilter) {
            removeHalfOneFilter()
        } else if (mCurrentFilter == mQuadPixelFilter) {
            removeQuadPixelFilter()
        }

        mBlurCombineFilter.setMMCVInfo(mMMCVInfo)
        mFlatternFilter.setMMCVInfo(mMMCVInfo)
        // Set as a property rather than through a setter call; the value is passed unscaled.
        mZoomBlurFilter.blurSize = blurSize

        mNormalFilter.addTarget(mBlurCombineFilter)
        mBlurCombineFilter.addTarget(mZoomBlurFilter)

        mNormalFilter.addTarget(mFlatternFilter)
        mZoomBlurFilter.addTarget(mFlatternFilter)
        mFlatternFilter.registerFilterLocation(mNormalFilter, 0)
        mFlatternFilter.registerFilterLocation(mZoomBlurFilter, 1)
        mFlatternFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)

        registerFilter(mBlurCombineFilter)
        registerFilter(mZoomBlurFilter)
        registerTerminalFilter(mFlatternFilter)

        mCurrentFilter = mZoomBlurFilter
    }

    /**
     * 移除缩放模糊滤镜
     */
    private fun removeZoomFilter() {
        mNormalFilter.removeTarget(mBlurCombineFilter)
        mBlurCombineFilter.removeTarget(mZoomBlurFilter)

        mNormalFilter.removeTarget(mFlatternFilter)
        mZoomBlurFilter.removeTarget(mFlatternFilter)
        mFlatternFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)
        // Unlike removeMotionFilter, this also calls removeFilter on both middle stages before
        // registering all four again.
        removeFilter(mBlurCombineFilter)
        removeFilter(mZoomBlurFilter)

        removeTerminalFilter(mFlatternFilter)

        registerFilter(mNormalFilter)
        registerFilter(mBlurCombineFilter)
        registerFilter(mZoomBlurFilter)
        registerFilter(mFlatternFilter)
    }

    /**
     * 添加半色调滤镜
     */
    private fun addHalfToneFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mMotionBlurFilter) {
            removeMotionFilter()
        } else if (mCurrentFilter == mZoomBlurFilter) {
            removeZoomFilter()
        } else if (mCurrentFilter == mSwirlyBlurFilter) {
            removeSwirlyFilter()
        } else if (mCurrentFilter == mHalfToneBlurFilter) {
            return
        } else if (mCurrentFilter == mQuadPixelFilter) {
            removeQuadPixelFilter()
        }

        // In this chain only the blend stage receives MMCVInfo; the halftone stage gets none.
        mBlendWithMaskFilter.setMMCVInfo(mMMCVInfo)

        mNormalFilter.addTarget(mHalfToneBlurFilter)
        mNormalFilter.addTarget(mBlendWithMaskFilter)
        mHalfToneBlurFilter.addTarget(mBlendWithMaskFilter)

        // Slot 0 is the unprocessed frame and slot 1 the halftone output.
        mBlendWithMaskFilter.registerFilterLocation(mNormalFilter, 0)
        mBlendWithMaskFilter.registerFilterLocation(mHalfToneBlurFilter, 1)
        mBlendWithMaskFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)

        registerFilter(mHalfToneBlurFilter)
        registerTerminalFilter(mBlendWithMaskFilter)

        mCurrentFilter = mHalfToneBlurFilter
    }

    /**
     * 移除半色调滤镜
     */
    private fun removeHalfOneFilter() {
        // Unlinks the halftone chain, then registers only the normal and blend stages again.
        mNormalFilter.removeTarget(mHalfToneBlurFilter)
        mNormalFilter.removeTarget(mBlendWithMaskFilter)
        mHalfToneBlurFilter.removeTarget(mBlendWithMaskFilter)
        mBlendWithMaskFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)

        removeTerminalFilter(mBlendWithMaskFilter)

        registerFilter(mNormalFilter)
        registerFilter(mBlendWithMaskFilter)
    }

    /**
     * The value is always stored but pushed only into the stage of the current mode. For example,
     * 0.5 gives the Gaussian stage a radius of 7.5 in swirly mode and gives 0.5 in motion or zoom;
     * pixel and unlisted modes forward nothing. Swirly, motion and zoom read this field again when
     * their add method builds the chain, whereas the halftone stage receives it only through this
     * setter.
     */
    var blurSize: Float = 1.0f
        set(value) {
            field = value
            if (TextUtils.equals(mCurrentMode, MODE_SWIRLY)) {
                mGaussianFilter.setBlurSize(value * 15)
            } else if (TextUtils.equals(mCurrentMode, MODE_MOTION)) {
                mMotionBlurFilter.setBlurSize(value)
            } else if (TextUtils.equals(mCurrentMode, MODE_ZOOM)) {
                mZoomBlurFilter.blurSize = value
            } else if (TextUtils.equals(mCurrentMode, MODE_HALFTONE)) {
                mHalfToneBlurFilter.setBlurSize(value)
            }
        }

    /**
     * The single pixel stage is both entry and terminal, so mNormalFilter is not part of this
     * chain and no MMCVInfo is forwarded to it.
     */
    private fun addQuadPixelFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mMotionBlurFilter) {
            removeMotionFilter()
        } else if (mCurrentFilter == mZoomBlurFilter) {
            removeZoomFilter()
        } else if (mCurrentFilter == mSwirlyBlurFilter) {
            removeSwirlyFilter()
        } else if (mCurrentFilter == mHalfToneBlurFilter) {
            removeHalfOneFilter()
        } else if (mCurrentFilter == mQuadPixelFilter) {
            return
        }

        mQuadPixelFilter.addTarget(this)
        registerInitialFilter(mQuadPixelFilter)
        registerTerminalFilter(mQuadPixelFilter)
        mCurrentFilter = mQuadPixelFilter
    }

    /**
     * Drops only the output link and the entry and terminal roles; unlike the other remove
     * methods, nothing is registered again.
     */
    private fun removeQuadPixelFilter() {
        mQuadPixelFilter.removeTarget(this)
        removeInitialFilter(mQuadPixelFilter)
        removeTerminalFilter(mQuadPixelFilter)
    }

    /**
     * Returns the string that initDetail, blurSize and setMMCVInfo use to choose their branch.
     */
    fun getMode(): String {
        return mCurrentMode
    }

    /**
     * Always stores the value, then forwards it only to the stages of the current mode that take
     * MMCVInfo. A chain built later reads the stored copy in its add method.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        if (TextUtils.equals(mCurrentMode, MODE_MOTION) || TextUtils.equals(mCurrentMode, MODE_ZOOM)) {
            mBlurCombineFilter.setMMCVInfo(mmcvInfo)
            mFlatternFilter.setMMCVInfo(mmcvInfo)
        } else if (TextUtils.equals(mCurrentMode, MODE_SWIRLY)) {
            mSwirlyBlurFilter.setMMCVInfo(mmcvInfo)
        } else if (TextUtils.equals(mCurrentMode,
                MODE_HALFTONE)
        ) {
            mBlendWithMaskFilter.setMMCVInfo(mmcvInfo)
        }
    }


    /**
     * Maps mCurrentMode to exactly one add method and always returns true; the path argument is
     * not read.
     */
    override fun initDetail(path: String): Boolean {
        if (TextUtils.equals(mCurrentMode, MODE_SWIRLY)) {
            addSwirlyFilter()
        } else if (TextUtils.equals(mCurrentMode, MODE_MOTION)) {
            addMotionFilter()
        } else if (TextUtils.equals(mCurrentMode, MODE_ZOOM)) {
            addZoomFilter()
        } else if (TextUtils.equals(mCurrentMode, MODE_HALFTONE)) {
            addHalfToneFilter()
        } else if (TextUtils.equals(mCurrentMode, MODE_PIXEL)) {
            addQuadPixelFilter()
        } else {
            addNormalFilter()
        }

        return true
    }

    /**
     * With isCheck false, the first frame that arrives before initialisation builds the chain and
     * is not forwarded; later frames go to the base class. With isCheck true, every frame goes
     * straight to the base class.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (!isInit && !isCheck) {
            initDetail("")
            isInit = true
        } else {
            super.newTextureReady(texture, source, newData)
        }
    }
}
