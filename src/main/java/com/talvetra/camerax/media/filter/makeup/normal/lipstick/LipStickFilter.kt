/*
 * Renders lipstick for the makeup layer stored under the lip-stick key by feeding a
 * LipStickProgram. The faceParameter setter passes face data to the program, isDrawProgram decides
 * from the layer whether to draw, and changeImage builds texture paths and a blend mode from the
 * layer's resource names. The built-in lipstick resource list is loaded on the first changeImage
 * or texture arrival and then kept. changeImage dereferences metaData, resourceNames and
 * parameters without checks, so it needs a layer that passes isDrawProgram and also has
 * parameters.
 */
package com.talvetra.camerax.media.filter.makeup.normal.lipstick

import android.text.TextUtils
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.LipStickProgram
import project.android.imageprocessing.d.b_2

class LipStickFilter : BasicProgramFilter() {

    private val mLipStickProgram = LipStickProgram()

    /**
     * Draws only when the layer under key exists with a positive value, a non-empty id and path,
     * and at least one resource name, so a value of 0 switches lipstick off.
     */
    override fun isDrawProgram(): Boolean {
        if (faceParameter == null) return false
        if (!faceParameter!!.makeUp.layers.containsKey(key)) return false
        val layer = faceParameter!!.makeUp.layers[key]
        return if (layer == null || layer.value <= 0 || TextUtils.isEmpty(layer.id) || TextUtils.isEmpty(layer.path) || layer.metaData == null || layer.metaData!!.resourceNames == null || layer.metaData!!.resourceNames!!.isEmpty()) {
            false
        } else {
            true
        }
    }


    var faceParameter: FaceParameter? = null
        set(value) {
            // Assigning null clears the field but leaves the program holding the previous face
            // parameter.
            field = value
            if (value != null) {
                mLipStickProgram.setFaceParameter(value)
            }
        }


    private var mPaths: List<String>? = null
    private var mBlendMode = ""
    val key: String = MakeupStyle.MAKEUP_TYPE_LIP_STICK
    fun changeImage(makeupLayer: MakeupLayer) {
        // Reset per call so a layer with one resource name drops the previous layer's blend mode;
        // glossy then stays empty.
        mBlendMode = ""
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        // Resource names are appended straight to path, so the path must already end with a
        // separator.
        val path = makeupLayer.path + (makeupLayer.metaData!!.resourceNames!![0])
        var glossy: String = ""
        if (makeupLayer.metaData!!.resourceNames!!.size > 1) {
            // the blend mode is the extension part of the second resource name
            mBlendMode = makeupLayer.metaData!!.resourceNames!![1].split(".")[1]
            glossy = makeupLayer.path + (makeupLayer.metaData!!.resourceNames!![1])
        }

        var img1 = ""
        // mask type "yc" uses the second built-in lipstick resource, anything else the first
        if (makeupLayer.metaData!!.parameters!!.maskType != null && !TextUtils.isEmpty(makeupLayer.metaData!!.parameters!!.maskType) && TextUtils.equals(makeupLayer.metaData!!.parameters!!.maskType!!.lowercase(), "yc")) {
            // An empty or missing resource list gives an empty texture path instead of indexing.
            img1 = if (mPaths == null || mPaths!!.isEmpty()) "" else mPaths!![1]
        } else {
            img1 = if (mPaths == null || mPaths!!.isEmpty()) "" else mPaths!![0]
        }
        // Textures are set before the blend mode is switched.
        mLipStickProgram.setTexture(img1, path, glossy)
        mLipStickProgram.changeBlendMode(mBlendMode)
    }



    fun changeLipStickValue(value: Float) {
        mLipStickProgram.setValue(value)
    }

    override fun newTextureReady(texture: Int, filter: b_2?, newData: Boolean) {
        // Loading here as well means the list is ready before the first draw even if changeImage
        // was never called.
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        super.newTextureReady(texture, filter, newData)
    }

    init {
        addProgram(mLipStickProgram)
    }
}
