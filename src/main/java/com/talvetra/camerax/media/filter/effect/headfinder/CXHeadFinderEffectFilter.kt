/*
 * Builds a chain of image filters that splits a camera texture into head and hair regions, centers
 * and de-rotates the head, crops the hair, traces an outline from an edge-detected mask and blends
 * that outline over the crop. setMMCVInfo passes per-frame detection data and face parameters to
 * the mask, centering and rotation filters. newTextureReady wires the chain on the first texture
 * after construction or after destroy(), then hands the texture to the base class. The MMCVInfo
 * and FaceParameter stored by setMMCVInfo are copied into the mask filters when the chain is
 * wired, so calling setMMCVInfo before the first frame means the chain starts with that data.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.SingleFaceInfo

import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class CXHeadFinderEffectFilter : c_2() {

    /**
     * 平移滤镜
     */
    private val translateFilter: TranslateFilter by lazy {
        TranslateFilter()
    }

    /**
     * 区域分离滤镜
     */
    private val mHeadMaskFilter: HeadMaskFilter by lazy {
        HeadMaskFilter()
    }

    /**
     * 区域分离滤镜
     */
    private val mHairMaskFilter: HairMaskFilter by lazy {
        HairMaskFilter()
    }

    /**
     * 矫正滤镜
     */
    private val mCentralizeHeadFilter: CentralizeHeadFilter by lazy {
        CentralizeHeadFilter()
    }

    /**
     * 去头部旋转滤镜
     */
    private val mRotationHeadFilter: RotationHeadFilter by lazy {
        RotationHeadFilter()
    }

    /**
     * 去头部输出
     */
    private val mPixel2MaskFilter: Pixel2MaskFilter by lazy {
        Pixel2MaskFilter()
    }

    /**
     * 描边效果
     */
    private val mStrokeFilter: StrokeFilter by lazy {
        StrokeFilter()
    }

    /**
     * 描边计算效果
     */
    private val mSobelFilter: SobelFilter by lazy {
        SobelFilter()
    }

    private val mNormalBlendFilter: NormalBlendFilter by lazy {
        NormalBlendFilter()
    }

    /**
     * Set only by setMMCVInfo and read when the chain is wired. If no call has happened yet, the
     * mask filters receive null at wiring time.
     */
    private var mMMCVInfo: MMCVInfo? = null
    private var mParameter: FaceParameter? = null
    private val mHairCropFilter: HairCropFilter by lazy {
        HairCropFilter()
    }

    /**
     * Size of the most recent source texture. Both stay 0 when newTextureReady gets a null source.
     */
    var sourceWidth = 0
    var sourceHeight = 0

    /**
     * Makes sure the chain is wired only once per life cycle. destroy() resets it.
     */
    private var isInit = false

    /**
     * The translated frame feeds the head mask, and both feed the hair mask, which then passes
     * through centering, rotation and hair crop. The crop feeds Pixel2Mask, then Sobel. The crop
     * and its edge map enter the stroke filter, and the crop and the stroke enter the normal
     * blend, whose output returns to this filter.
     */
    private fun addHeadFinderFilter1() {
        // mask 描边处理
        mSobelFilter.mSobelEnabled = 1
        // The edge threshold of 0.5 and the 3-pixel stroke in opaque dark gray (0.1, 0.1, 0.1, 1)
        // fix how the outline looks. They are set again each time the chain is wired.
        mSobelFilter.mThreshold = 0.5f
        mStrokeFilter.mStrokeEnable = 1
        mStrokeFilter.mStrokeRadius = 3
        mStrokeFilter.mStrokeColor = floatArrayOf(0.1f, 0.1f, 0.1f, 1f)

        //原始纹理输入后，经过区域分离
        mHeadMaskFilter.mFaceParameter = mParameter
        mHeadMaskFilter.setMMCVInfo(mMMCVInfo)

        mHairMaskFilter.setMMCVInfo(mMMCVInfo)

        translateFilter.addTarget(mHeadMaskFilter)
        translateFilter.addTarget(mHairMaskFilter)
        mHeadMaskFilter.addTarget(mHairMaskFilter)
        // The slot numbers tell the hair mask which input is which: 0 is the translated frame and
        // 1 is the head mask result.
        mHairMaskFilter.registerFilterLocation(translateFilter, 0)
        mHairMaskFilter.registerFilterLocation(mHeadMaskFilter, 1)

        //矫正
        mHairMaskFilter.addTarget(mCentralizeHeadFilter)
        //去除头部偏移
        mCentralizeHeadFilter.addTarget(mRotationHeadFilter)
        //获取头发部分纹理
        mRotationHeadFilter.addTarget(mHairCropFilter)

        //获取去除头部坐标系的纹理
        mHairCropFilter.addTarget(mPixel2MaskFilter)
        //描边
        // 进行mask描边处理
        mPixel2MaskFilter.addTarget(mSobelFilter)
        // The crop goes both to the edge branch and straight to the stroke filter, so the stroke
        // filter sees the crop in slot 0 and its edge map in slot 1.
        mHairCropFilter.addTarget(mStrokeFilter)
        mSobelFilter.addTarget(mStrokeFilter)
        mStrokeFilter.registerFilterLocation(mHairCropFilter, 0)
        mStrokeFilter.registerFilterLocation(mSobelFilter, 1)

        //正常混合
        mHairCropFilter.addTarget(mNormalBlendFilter)
        mStrokeFilter.addTarget(mNormalBlendFilter)
        mNormalBlendFilter.registerFilterLocation(mHairCropFilter, 0)
        mNormalBlendFilter.registerFilterLocation(mStrokeFilter, 1)

        mNormalBlendFilter.addTarget(this)

        // translateFilter is the entry point and the blend is the exit. The filters between them
        // are registered in processing order.
        registerInitialFilter(translateFilter)

        registerFilter(mHeadMaskFilter)
        registerFilter(mHairMaskFilter)
        registerFilter(mCentralizeHeadFilter)
        registerFilter(mRotationHeadFilter)

        registerFilter(mHairCropFilter)
        registerFilter(mPixel2MaskFilter)
        registerFilter(mSobelFilter)
        registerFilter(mStrokeFilter)

        registerTerminalFilter(mNormalBlendFilter)

    }

    private fun addHeadFinderFilter2() {
        //原始纹理输入后，经过区域分离
        mHeadMaskFilter.setMMCVInfo(mMMCVInfo)

        translateFilter.addTarget(mHeadMaskFilter)
        mHeadMaskFilter.addTarget(this)

        registerInitialFilter(translateFilter)
        registerTerminalFilter(mHeadMaskFilter)
    }

    private fun addHeadFinderFilter() {
        // mask 描边处理
        mSobelFilter.mSobelEnabled = 1
        mSobelFilter.mThreshold = 0.5f
        mStrokeFilter.mStrokeEnable = 1
        mStrokeFilter.mStrokeRadius = 5
        mStrokeFilter.mStrokeColor = floatArrayOf(0.0f, 0.0f, 0.0f, 1f)

        //原始纹理输入后，经过区域分离
        mHeadMaskFilter.mFaceParameter = mParameter
        mHeadMaskFilter.setMMCVInfo(mMMCVInfo)

        mHairMaskFilter.setMMCVInfo(mMMCVInfo)

        translateFilter.addTarget(mHeadMaskFilter)
        translateFilter.addTarget(mHairMaskFilter)
        mHeadMaskFilter.addTarget(mHairMaskFilter)
        mHairMaskFilter.registerFilterLocation(translateFilter, 0)
        mHairMaskFilter.registerFilterLocation(mHeadMaskFilter, 1)

        //矫正
        mHairMaskFilter.addTarget(mCentralizeHeadFilter)
        //去除头部偏移
        mCentralizeHeadFilter.addTarget(mRotationHeadFilter)

        //获取去除头部坐标系的纹理
        mRotationHeadFilter.addTarget(mPixel2MaskFilter)
        //描边
        // 进行mask描边处理
        mPixel2MaskFilter.addTarget(mSobelFilter)
        mRotationHeadFilter.addTarget(mStrokeFilter)
        mSobelFilter.addTarget(mStrokeFilter)
        mStrokeFilter.registerFilterLocation(mRotationHeadFilter, 0)
        mStrokeFilter.registerFilterLocation(mSobelFilter, 1)

        //正常混合
        mRotationHeadFilter.addTarget(mNormalBlendFilter)
        mStrokeFilter.addTarget(mNormalBlendFilter)
        mNormalBlendFilter.registerFilterLocation(mRotationHeadFilter, 0)
        mNormalBlendFilter.registerFilterLocation(mStrokeFilter, 1)

        mNormalBlendFilter.addTarget(this)

        registerInitialFilter(translateFilter)

        registerFilter(mHeadMaskFilter)
        registerFilter(mHairMaskFilter)
        registerFilter(mCentralizeHeadFilter)
        registerFilter(mRotationHeadFilter)

        registerFilter(mPixel2MaskFilter)
        registerFilter(mSobelFilter)
        registerFilter(mStrokeFilter)

        registerTerminalFilter(mNormalBlendFilter)

    }

    /**
     * Returns true only when a face whose tracking_id_ equals parameter.faceID is found. For
     * example, with faces of ids 3 and 7 and faceID 7, the second face is used. With no match,
     * centering and rotation keep their earlier settings and the method returns false.
     */
    fun setMMCVInfo(mmcvInfo: MMCVInfo, parameter: FaceParameter): Boolean {
        mMMCVInfo = mmcvInfo
        mParameter = parameter

        //原始纹理输入后，经过区域分离
        mHeadMaskFilter.mFaceParameter = parameter
        mHeadMaskFilter.setMMCVInfo(mMMCVInfo)

        mHairMaskFilter.setMMCVInfo(mMMCVInfo)

        var face: SingleFaceInfo? = null;
        for (info in mmcvInfo.videoInfo.facesinfo_) {
            if (info.tracking_id_ == parameter.faceID) {
                face = info
                break
            }
        }
        if (face != null) {
            // The 96-point landmarks are paired with the preview size as floats.
            mCentralizeHeadFilter.setFaceInfo(face.landmarks_96_, parameter.previewWidth.toFloat(), parameter.previewHeight.toFloat())
            // Index 2 of eulerAngles is used as roll. eulerAngles must be non-null, or !! throws a
            // NullPointerException, and it must have at least three elements.
            mRotationHeadFilter.mRoll = parameter.eulerAngles!![2]
            return true
        }

        return false
    }

    override fun newTextureReady(textureId: Int, source: b_2?, newData: Boolean) {
        sourceWidth = source?.width ?: 0
        sourceHeight = source?.height ?: 0
        // 首次纹理就绪时搭建滤镜链，destroy() 后重新搭建
        if (!isInit) {
            addHeadFinderFilter1()
            isInit = true
        }
        super.newTextureReady(textureId, source, newData)
    }

    override fun destroy() {
        super.destroy()
        // Cleared after the base teardown so the next newTextureReady wires the chain again. The
        // lazy filter objects are reused, not recreated.
        isInit = false
    }
}
