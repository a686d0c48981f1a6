/*
 * Draws an eye sparkle effect with a single program that receives the current face data and a
 * sparkle intensity. Assigning faceParameter forwards it to the program and, when it is non-null,
 * copies its eyeSparkle level in as the intensity. isDrawProgram loads the sparkle resource on
 * demand and allows drawing only when a layer is loaded and the level is above zero. On the first
 * passShaderValues after a layer exists, the image path and mask region are taken from that layer
 * once.
 */
package com.talvetra.camerax.media.filter.makeup.normal

import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.program.EyeSparkleProgram
import project.android.imageprocessing.d.b_2
import java.io.File

class EyeSparkleFilter : BasicProgramFilter(), IntensityInterface {

    /**
     * Built lazily, but the init block uses it, so it exists from construction on.
     */
    private val eyeSparkleProgram by lazy {
        EyeSparkleProgram()
    }

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            eyeSparkleProgram.faceParameter = value
            // Assigning null clears the program's face data but keeps the last intensity.
            value?.let {
                setValue(value.xCameraWarpLevelParams.eyeSparkle)
            }
        }

    /**
     * Filled from the layer's mask region during the first setup in passShaderValues.
     */
    var rectf: FloatArray? = null
    var makeupLayer: MakeupLayer? = null
    /**
     * Guards the one-time setup, so a later change to makeupLayer does not replace the image or
     * mask region.
     */
    var init = false

    init {
        eyeSparkleProgram.setDrawType(5)
        addProgram(eyeSparkleProgram)
    }

    override fun isDrawProgram(): Boolean {
        // Loading is tried again on every call until it yields a layer.
        if (makeupLayer == null) {
            makeupLayer = FilterResourceLoadHelper.loadEyeSparkleResource()
        }

        // For example, an eyeSparkle of 0.0 or a missing layer returns false, so this filter is
        // not drawn.
        if (faceParameter != null && (faceParameter as FaceParameter).xCameraWarpLevelParams.eyeSparkle > 0.0f && makeupLayer != null) {
            return true
        }
        return false
    }

    override fun setValue(progress: Float) {
        eyeSparkleProgram.mIntensity = progress
    }

    fun changeImage(url: String) {
        eyeSparkleProgram.setUrl(url)
    }

    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        eyeSparkleProgram.texture_in = texture_in
    }

    override fun passShaderValues() {
        super.passShaderValues()
        if (makeupLayer != null) {
            if (!init) {
                // Path is the layer folder plus the first resource name; a null metaData or
                // resource list, or an empty list, throws here.
                changeImage(makeupLayer!!.path + File.separator + makeupLayer!!.metaData!!.resourceNames!![0])
                rectf = makeupLayer!!.metaData!!.parameters!!.maskRegion!!
                init = true
            }
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }
}
