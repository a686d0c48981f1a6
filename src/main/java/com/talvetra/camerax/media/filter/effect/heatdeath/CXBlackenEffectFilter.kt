/*
 * Builds a filter graph in which the incoming image goes two ways: straight to BlackenFilter, and
 * through a light blur, skin segmentation, a stronger blur and BlurMaskFilter. BlurMaskFilter's
 * output becomes BlackenFilter's mask, so the lookup result shows only where that mask is bright.
 * mmcvInfo is forwarded to BlurMaskFilter, and the lookup path and reload flag are forwarded to
 * BlackenFilter.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXGaussianBlurFilter
import com.dorviria.mcamera.mask.NormalFilter

import project.android.imageprocessing.b.c_2

/**
 * 压暗效果组合滤镜
 */
class CXBlackenEffectFilter : c_2() {
    var mmcvInfo: MMCVInfo? = null
        set(value) {
            field = value
            mBlurMaskFilter.mmcvInfo = value
        }

    private val mNormalFilter by lazy {
        NormalFilter()
    }
    private val mBlackenFilter by lazy {
        BlackenFilter()
    }
    private val mBlurMaskFilter by lazy {
        BlurMaskFilter()
    }
    private val mSkinSegmentionFilter by lazy {
        SkinSegmentationFilter()
    }
    private val mGaussianBlurFilter by lazy {
        CXGaussianBlurFilter(1.0f) //模糊原图
    }
    private val mGaussianBlurFilter1 by lazy {
        CXGaussianBlurFilter(3.0f)  //模糊分割结果
    }

    /**
     * Every lazy filter is accessed here, so all six are created during construction. The by lazy
     * declarations must stay above this block, or their delegates are still null when it runs.
     */
    init {
        //原图 -> 模糊 -> 皮肤分割 -> 模糊 -> 模糊蒙版
        mNormalFilter.addTarget(mGaussianBlurFilter)
        mGaussianBlurFilter.addTarget(mSkinSegmentionFilter)
        mSkinSegmentionFilter.addTarget(mGaussianBlurFilter1)
        mGaussianBlurFilter1.addTarget(mBlurMaskFilter)
        // 原图+模糊蒙版 -> blacken
        mNormalFilter.addTarget(mBlackenFilter)
        mBlurMaskFilter.addTarget(mBlackenFilter)
        // Slots 0 and 1 line up with BlackenFilter's colour and mask samplers.
        mBlackenFilter.registerFilterLocation(mNormalFilter, 0)
        mBlackenFilter.registerFilterLocation(mBlurMaskFilter, 1)

        mBlackenFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerFilter(mGaussianBlurFilter)
        registerFilter(mSkinSegmentionFilter)

        registerFilter(mGaussianBlurFilter1)
        registerFilter(mBlurMaskFilter)
        registerTerminalFilter(mBlackenFilter)
    }

    /**
     * 设置查找表图片路径
     */
    fun initSource(path: String) {
        mBlackenFilter.mLookupPath = path
    }


    /**
     * 资源改变，重新加载纹理
     */
    fun changeSource() {
        mBlackenFilter.isSourceChanged = true
    }

}
