/*
 * Assembles a GPU filter graph for a motion-poster effect. The pass-through normal filter feeds
 * two branches. A segmentation branch yields a head-wipe mask and a combined portrait mask. A blur
 * branch motion-blurs the frame under the head-wipe mask and flattens it back over the original.
 * Camera info must arrive through setMMCVInfo before initDetail, which checks for overlay.png and
 * then wires the graph; the final composite routes its output back into this filter.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.GPUGaussianBlurFilter
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.effect.blur.BlurCombineFilter
import com.talvetra.camerax.media.filter.effect.blur.FlatternFilter
import com.talvetra.camerax.media.filter.effect.blur.MotionBlurFilter
import com.talvetra.foundation.device.FileUtils

import java.io.File

/**
 *  动感海报特效，渲染链路：
 *  1.调用基类的normalFilter透传输入纹理，对透传后的输出纹理处理
 *  2.人像分割缩放后，经腐蚀、高斯模糊生成头部擦除模板；经膨胀、高斯模糊后与之合成人像模板
 *  3.以头部擦除模板为mask，对normalFilter的输出纹理做运动模糊，再与原纹理合成
 *  4.使用人像模板与overlay.png进行最终合成
 */
class CXMotionPosterEffectFilter : AbsEffectDetailFilter("motion_poster", false) {

    /**
     * Kept only so initDetail can refuse to build the graph until camera info has been set.
     */
    private var mMMCVInfo: MMCVInfo? = null

    private val mBlurCombineFilter by lazy { BlurCombineFilter() }

    private val mFlatternFilter by lazy { FlatternFilter() }

    private val mMotionBlurFilter by lazy { MotionBlurFilter() }

    private val mCompositeFilter by lazy { CompositeFilter() }

    private val mSegmentScaleFilter by lazy { BodySegmentScaleFilter() }

    private val mErosionFilter by lazy { ErosionFilter(4, 3f) }

    private val mGaussianBlurFilter by lazy { GPUGaussianBlurFilter(8.0f) }

    private val mDilationFilter by lazy { DilationFilter(4, 3f) }

    private val mGaussianBlurFilter1 by lazy { GPUGaussianBlurFilter(8.0f) }

    private val mMaskCombineFilter by lazy { MaskCombineFilter() }

    private val mHeadWipeFilter by lazy { HeadWipeFilter() }

    /**
     * Guarded by mCurrentFilter: the normal filter is detached first, and once mCurrentFilter
     * equals mSegmentScaleFilter the graph already exists, so a repeated call returns without
     * adding duplicate targets.
     */
    private fun addMotionPosterFilter() {

        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mSegmentScaleFilter) {
            return
        }

        mNormalFilter.addTarget(mSegmentScaleFilter)
        mSegmentScaleFilter.addTarget(mErosionFilter)
        mErosionFilter.addTarget(mGaussianBlurFilter)

        mSegmentScaleFilter.addTarget(mHeadWipeFilter)
        mGaussianBlurFilter.addTarget(mHeadWipeFilter)
        // Slot indices fix the input order: the scaled segmentation is input 0 and the blurred
        // eroded mask is input 1. MaskCombineFilter and FlatternFilter below follow the same
        // pattern.
        mHeadWipeFilter.registerFilterLocation(mSegmentScaleFilter, 0)
        mHeadWipeFilter.registerFilterLocation(mGaussianBlurFilter, 1)

        mSegmentScaleFilter.addTarget(mDilationFilter)
        mDilationFilter.addTarget(mGaussianBlurFilter1)

        mGaussianBlurFilter1.addTarget(mMaskCombineFilter)
        mHeadWipeFilter.addTarget(mMaskCombineFilter)
        mMaskCombineFilter.registerFilterLocation(mGaussianBlurFilter1, 0)
        mMaskCombineFilter.registerFilterLocation(mHeadWipeFilter, 1)

        // The radius scales with the current width, which is read only when the graph is wired; a
        // 720-pixel-wide frame gives 36.
        mMotionBlurFilter.mRadius = width / 20.0f
        mBlurCombineFilter.mMaskFilter = mHeadWipeFilter
        mFlatternFilter.mMaskFilter = mHeadWipeFilter
        mCompositeFilter.mSegmentFilter = mMaskCombineFilter

        mNormalFilter.addTarget(mBlurCombineFilter)
        mBlurCombineFilter.addTarget(mMotionBlurFilter)

        mNormalFilter.addTarget(mFlatternFilter)
        mMotionBlurFilter.addTarget(mFlatternFilter)
        mFlatternFilter.registerFilterLocation(mNormalFilter, 0)
        mFlatternFilter.registerFilterLocation(mMotionBlurFilter, 1)

        mFlatternFilter.addTarget(mCompositeFilter)
        mCompositeFilter.addTarget(this)

        // The normal filter receives the input, the composite filter produces the output, and
        // every filter in between is registered as intermediate.
        registerInitialFilter(mNormalFilter)
        registerFilter(mSegmentScaleFilter)
        registerFilter(mErosionFilter)
        registerFilter(mGaussianBlurFilter)

        registerFilter(mHeadWipeFilter)

        registerFilter(mDilationFilter)
        registerFilter(mGaussianBlurFilter1)
        registerFilter(mMaskCombineFilter)
        registerFilter(mBlurCombineFilter)
        registerFilter(mMotionBlurFilter)
        registerFilter(mFlatternFilter)
        registerTerminalFilter(mCompositeFilter)

        mCurrentFilter = mSegmentScaleFilter
    }

    override fun setMMCVInfo(mMMCVInfo: MMCVInfo?) {
        this.mMMCVInfo = mMMCVInfo
        // Falls back to 90 degrees when no info or no degree is given.
        mCompositeFilter.mCurrentDegree = mMMCVInfo?.cameraDegree ?: 90
        mSegmentScaleFilter.setMMCVInfo(mMMCVInfo)
        mHeadWipeFilter.setMMCVInfo(mMMCVInfo)
    }

    override fun initDetail(path: String): Boolean {
        if (mMMCVInfo == null) {
            return false
        }
        // For a path of /a/fx this checks /a/fx/overlay.png; returning false on either check
        // leaves the graph unwired.
        val effectPath = path + File.separator + "overlay.png"
        if (!FileUtils.exists(effectPath)) {
            return false
        }
        mCompositeFilter.setMaskPath(effectPath)
        addMotionPosterFilter()
        return true
    }
}
