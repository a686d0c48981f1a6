/*
 * Blends a Gaussian-blurred copy of each frame over the unblurred frame. NormalFilter sends every
 * frame both to the blur and to the soft-edge filter. The blur also feeds the soft-edge filter,
 * whose output comes back to this group. setValue controls how strongly the blurred copy shows.
 * The blur size is set once, on the first frame that has a real width.
 */
package com.talvetra.camerax.media.filter.lookup

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXGaussianBlurFilter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.c_2

/**
 *  @desc： 边缘调和滤镜
 *  @project：采用的是这种结构
 *                  +--> CXGaussianBlurFilter
 *                  +                             v
 *        inFilter--+-------------------> CXSoftEdgeFilter----> outFilter
 *  数据来源： 1:直接来源被调后的视频  2:高斯模糊后的视频
 */
class CXSoftEdgeLookUpFilter :c_2() ,FaceDetectInterface,IntensityInterface{

    private val mNormalFilter by lazy {
        NormalFilter()
    }

    private val mSkinBlurFilter by lazy {
        CXGaussianBlurFilter(-1f)
    }
    private val mSoftEdgeFilter by lazy {
        CXSoftEdgeFilter()
    }

    private var isInit=false

    init {
        addFilter()
    }

    /**
     * Slot 0 carries the unblurred frame, which the soft-edge shader uses as its base, and slot 1
     * carries the blurred frame, its layer. Swapping them would blend the sharp frame over the
     * blurred one.
     */
    private fun addFilter(){
        mNormalFilter.addTarget(mSkinBlurFilter)
        mNormalFilter.addTarget(mSoftEdgeFilter)
        mSkinBlurFilter.addTarget(mSoftEdgeFilter)
        mSoftEdgeFilter.registerFilterLocation(mNormalFilter,0)
        mSoftEdgeFilter.registerFilterLocation(mSkinBlurFilter,1)
        mSoftEdgeFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerFilter(mSkinBlurFilter)
        registerTerminalFilter(mSoftEdgeFilter)
    }

    override fun setMMCVInfo(info: MMCVInfo?) {

    }

    /**
     * Example: value 1 gives intensity 0.4 and value 0.5 gives 0.2, so input in 0..1 keeps the
     * blend at or below 40%.
     */
    override fun setValue(value: Float) {
        mSoftEdgeFilter.mIntensity = value * 0.4f
    }

    /**
     * isInit makes setBlurSize(4f) run only once, on the first frame whose source has a positive
     * width. Every frame, including that one, is still passed on to super.
     */
    override fun newTextureReady(texture: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {
        if (source != null&&source.width>0) {
            if(!isInit){
                isInit=true
                mSkinBlurFilter.setBlurSize(4f)
            }
        }
        super.newTextureReady(texture, source, newData)

    }

}
