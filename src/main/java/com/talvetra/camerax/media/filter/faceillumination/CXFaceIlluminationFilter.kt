/*
 * Switches the group between a plain chain and a face-illumination chain on each frame. The choice
 * depends on detected faces and the configured illumination level. The plain chain is a single
 * NormalFilter that is both the initial and the terminal filter. The illumination chain feeds
 * NormalFilter into a composition filter and into an overlay blend at location 0. The composition
 * output goes into the blend at location 1, and the blend is terminal. mCurrentFilter records
 * which chain is wired, so each add method returns early when its chain is already in place and
 * unwires the other first.
 */
package com.talvetra.camerax.media.filter.faceillumination

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.dorviria.mcamera.mask.NormalFilter

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2

class CXFaceIlluminationFilter: c_2(), FaceDetectInterface {

    /**
     * Terminal stage of the active chain, either mNormalFilter or mIlluminationOverlayBlendFilter;
     * it is null only until init wires the plain chain.
     */
    private var mCurrentFilter: a_2? = null
    /**
     * The lazy stages are created on first access, and the equality checks in the add methods
     * count as access.
     */
    private val mNormalFilter by lazy {
        NormalFilter()
    }
    private val mIlluminationCompositionFilter by lazy {
        IlluminationCompositionFilter()
    }
    private val mIlluminationOverlayBlendFilter by lazy {
        IlluminationOverlayBlendFilter()
    }

    var isChangedByUser = false

    /**
     * Wires the plain chain so the group has initial and terminal filters before the first frame
     * arrives.
     */
    init {
        addNormalFilter()
    }

    private fun addNormalFilter() {
        // When coming from the illumination chain, it is torn down first. When the plain chain is
        // already active, nothing is done. A null mCurrentFilter falls through to wiring.
        if (mCurrentFilter == mIlluminationOverlayBlendFilter) {
            removeFaceIlluminationFilter()
        } else if(mCurrentFilter == mNormalFilter) {
            return
        }
        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter as a_2)
        registerTerminalFilter(mNormalFilter as a_2)
        mCurrentFilter = mNormalFilter as a_2
    }

    /**
     * Drops NormalFilter's initial and terminal roles but keeps it registered as a member, since
     * the illumination chain reuses it as its initial filter.
     */
    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter as a_2)
        removeTerminalFilter(mNormalFilter as a_2)
        registerFilter(mNormalFilter as a_2)
    }

    private fun addFaceIlluminationFilter() {
        if (mCurrentFilter == mIlluminationOverlayBlendFilter) {
            return
        } else if(mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        }
        // Location 0 of the blend receives the NormalFilter output and location 1 the composition
        // output, which matches the links made just above.
        mNormalFilter.addTarget(mIlluminationCompositionFilter)
        mNormalFilter.addTarget(mIlluminationOverlayBlendFilter)
        mIlluminationCompositionFilter.addTarget(mIlluminationOverlayBlendFilter)
        mIlluminationOverlayBlendFilter.registerFilterLocation(mNormalFilter, 0)
        mIlluminationOverlayBlendFilter.registerFilterLocation(mIlluminationCompositionFilter, 1)
        mIlluminationOverlayBlendFilter.addTarget(this)
        registerInitialFilter(mNormalFilter as a_2)
        registerFilter(mIlluminationCompositionFilter as a_2)
        registerTerminalFilter(mIlluminationOverlayBlendFilter as a_2)

        mCurrentFilter = mIlluminationOverlayBlendFilter as a_2
    }

    /**
     * Undoes each link made by addFaceIlluminationFilter; the caller then rewires NormalFilter as
     * initial and terminal.
     */
    private fun removeFaceIlluminationFilter() {
        mNormalFilter.removeTarget(mIlluminationCompositionFilter)
        mNormalFilter.removeTarget(mIlluminationOverlayBlendFilter)
        mIlluminationCompositionFilter.removeTarget(mIlluminationOverlayBlendFilter)
        mIlluminationOverlayBlendFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter as a_2)
        removeTerminalFilter(mIlluminationOverlayBlendFilter as a_2)
        registerFilter(mNormalFilter as a_2)
        registerFilter(mIlluminationOverlayBlendFilter as a_2)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        val facesinfos = mmcvInfo?.videoInfo?.facesinfo_

        // Null info, a missing face list or an empty face list all fall back to the plain chain.
        if (mmcvInfo == null || facesinfos == null || facesinfos.isEmpty()) {
            addNormalFilter()
            return
        }

        val faceParams: MutableList<FaceParameter> = FilterConfigHelper.getInstance().getFaceDetectCompleteParameters()
        var needFaceLightFilter = false
        // One parameter set with faceIllumination above 0 is enough to enable the effect; an empty
        // list keeps the plain chain.
        for (param in faceParams) {
            if (param.xCameraWarpLevelParams.faceIllumination > 0) {
                needFaceLightFilter = true
                break
            }
        }
        if (!needFaceLightFilter) {
            addNormalFilter()
            return
        } else {
            addFaceIlluminationFilter()
        }

        // Reached only in the illumination branch, so the composition filter receives face data
        // only while it is wired.
        mIlluminationCompositionFilter.setMMCVInfo(mmcvInfo)
    }
}
