/*
 * Groups three filters into one chain, beauty then makeup then face warp, and the warp filter
 * feeds this group's own output. Capture state and each face-detection result are passed down to
 * all three members. Shared face parameters are read from FilterConfigHelper and applied to the
 * members before the result itself.
 */
package com.talvetra.camerax.media.filter

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.filter.beautiful.CXBeautifulFilter
import com.talvetra.camerax.media.filter.makeup.MakeupFilter
import com.talvetra.camerax.media.filter.warp.DokiFaceWarpFilter

import project.android.imageprocessing.b.c_2

class CXFilter(beautifulLevel : Int) : c_2(), FaceDetectInterface{

    val cxBeautifulFilter = CXBeautifulFilter(beautifulLevel)
    internal val makeupFilter = MakeupFilter()
    internal var faceWarpFilter = DokiFaceWarpFilter()

    var isCapturing: Boolean = false

    /**
     * The targets are linked first, and then the chain's first and last members are registered as
     * the group's initial and terminal filters.
     */
    init {
        cxBeautifulFilter.addTarget(makeupFilter)
        makeupFilter.addTarget(faceWarpFilter)

        faceWarpFilter.addTarget(this)

        registerInitialFilter(cxBeautifulFilter)
        registerFilter(makeupFilter)
        registerTerminalFilter(faceWarpFilter)
    }

    fun setIsCapturing(isCapturing: Boolean) {
        makeupFilter.setIsCapturing(isCapturing)
        cxBeautifulFilter.setIsCapturing(isCapturing)
        faceWarpFilter.isCapturing = isCapturing
        this.isCapturing = isCapturing
    }

    /**
     * All three filters receive the face parameters before any of them gets the info, so each has
     * current parameters when the result arrives; the same info, even null, goes to all three.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        var faceParams =  FilterConfigHelper.getInstance().faceParameters
        cxBeautifulFilter.setFaceParameter(faceParams)
        makeupFilter.setFaceParameter(faceParams)
        faceWarpFilter.faceParameters = faceParams

        cxBeautifulFilter.setMMCVInfo(info)
        faceWarpFilter.setMMCVInfo(info)
        makeupFilter.setMMCVInfo(info)
    }

    override fun newTextureReady(texture: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    fun changeDefaultMakeupIntensity(bean: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean) {
        makeupFilter.changeDefaultMakeupIntensity(bean)
    }

}
