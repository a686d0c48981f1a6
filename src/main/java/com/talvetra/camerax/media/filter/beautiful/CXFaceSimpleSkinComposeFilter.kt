/*
 * Builds a fixed skin-smoothing filter graph in which one pass-through filter sends the input both
 * to a smoothing branch and to a mixer. The smoothing branch runs the simple smooth filter and
 * then the face-region blur. The mixer combines that blurred result (location 0) with the
 * untouched input (location 1) and passes the result to this group. Face landmarks and frame-size
 * info go only to the two branch filters; the mixer receives neither.
 */
package com.talvetra.camerax.media.filter.beautiful

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.beautiful.skin.base.BaseSkinComposeFilter
import com.dorviria.mcamera.mask.NormalFilter

/**
 * @Desc:封装涂抹算法合成滤镜-精简版
 */
class CXFaceSimpleSkinComposeFilter : BaseSkinComposeFilter() {

    /**
     * 精简版磨皮滤镜 只有高频滤镜
     */
    private var mFaceSimpleSkinSmoothFilter: CXFaceSimpleSkinSmoothFilter? = null

    /** 拉普拉斯滤镜合并之后低频部分  */
    private var mSkinBlurFilter: CXSkinBlurFilter? = null

    /** 皮肤混合处理  */
    private var mSkinMixFilter: CXSkinMixFilter? = null

    init {
        // Pass-through entry point; because it targets both the smooth filter and the mixer, each
        // frame reaches the mixer twice, once directly and once through the blur chain.
        val mNormalFilter = NormalFilter()

        mFaceSimpleSkinSmoothFilter = CXFaceSimpleSkinSmoothFilter()
        mFaceSimpleSkinSmoothFilter?.setSkinSmoothScale(1f)

        // A radius of 0.9 gives this blur filter a blur size of 2, as traced in its constructor.
        mSkinBlurFilter = CXSkinBlurFilter(0.9f)
        mSkinBlurFilter?.setBackgroundColour(0.5f, 0.5f, 0.5f, 1f)

        mSkinMixFilter = CXSkinMixFilter()

        mNormalFilter.addTarget(mFaceSimpleSkinSmoothFilter) // 原始图像

        mFaceSimpleSkinSmoothFilter?.addTarget(mSkinBlurFilter) // 高频部分
        mNormalFilter.addTarget(mSkinMixFilter) // 原始图像

        mSkinBlurFilter?.addTarget(mSkinMixFilter)

        /** 低频部分图像  */
        mSkinMixFilter?.registerFilterLocation(mSkinBlurFilter, 0)
        /** 原始图像  */
        mSkinMixFilter?.registerFilterLocation(mNormalFilter, 1)
        mSkinMixFilter?.addTarget(this)

        // The pass-through filter is registered as the group's entry and the mixer as its exit, so
        // frames enter and leave the group only through them.
        registerInitialFilter(mNormalFilter)
        registerFilter(mSkinBlurFilter)
        registerFilter(mFaceSimpleSkinSmoothFilter)
        registerTerminalFilter(mSkinMixFilter)

    }


    /**
     * Landmarks must be passed again for each frame, because the blur filter empties its face list
     * after every draw.
     */
    override fun setFaceParameter(parameter: Collection<FaceParameter>?) {
        mFaceSimpleSkinSmoothFilter?.setFaceParameter(parameter)
        mSkinBlurFilter?.setFaceParameter(parameter)

    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mFaceSimpleSkinSmoothFilter?.setMMCVInfo(mmcvInfo)
        mSkinBlurFilter?.setMMCVInfo(mmcvInfo)
    }


    override fun setIsCapturing(capturing: Boolean) {

    }

    override fun setSmoothingPath(path: String?) {

    }
}
