/*
 * Chains a skin analysis stage into a face crop stage, and init wires them as this group's entry
 * and exit. Face data reaches both stages, the mask path reaches only the first, and the result
 * listener reaches only the crop stage.
 */
package com.talvetra.camerax.media.filter.quality.skin

import com.talvetra.camerax.media.entity.FaceParameter
import project.android.imageprocessing.b.c_2

class SkinQualityAnalyzerFilter : c_2() {

    val skinAnalyzeFilter by lazy { SkinAnalyzeFilter(8, 3) }

    val faceCropFilter by lazy { FaceCropFilter() }

    init {
        skinAnalyzeFilter.addTarget(faceCropFilter)
        faceCropFilter.addTarget(this)

        registerInitialFilter(skinAnalyzeFilter)
        registerTerminalFilter(faceCropFilter)
    }

    /**
     * The setter passes the same value to both stages, null included.
     */
    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            skinAnalyzeFilter.faceParameter = value
            faceCropFilter.faceParameter = value
        }

    fun setMaskPath(path: String?) {
        skinAnalyzeFilter.maskTexturePath = path
    }

    fun setSkinQualityListener(listener: SkinQualityListener) {
        faceCropFilter.setSkinQualityListener(listener)
    }
}
