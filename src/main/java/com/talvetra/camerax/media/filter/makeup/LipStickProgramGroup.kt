/*
 * Builds the lipstick effect from one makeup layer as three programs, added in this order: a
 * colour sticker that blends textures over the lips, a lips program that can take a glow mask
 * texture, and a tooth program. setMakeupLayer rebuilds all three on each call, and the layer's
 * highLighted flag decides whether the lips program runs. A preset path list is loaded lazily once
 * and supplies the mask and tooth textures. An optional GlowMaskFilter lends its output texture id
 * to the lips program and receives intensity changes.
 */
package com.talvetra.camerax.media.filter.makeup

import android.text.TextUtils

import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.AbsBasicProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.MetaDataGroupProgram
import com.talvetra.camerax.media.filter.program.LipStickProgram
import com.talvetra.camerax.media.filter.program.LipStickToothProgram
import com.talvetra.camerax.media.filter.program.LipsProgram

open class LipStickProgramGroup : MetaDataGroupProgram() {

    /**
     * 口红上层贴图
     */
    var lipStickerProgram: AbsBasicProgram? = null
    /**
     * 牙齿
     */
    var lipToothProgram: AbsBasicProgram? = null
    var lipsProgram: LipsProgram? = null
    /**
     * 唇部高光
     */
    private var hasHighLighted = false

    /**
     * Preset paths are loaded on first use and then reused: index 0 is the default mask, index 1
     * is the mask when maskType is yc, and index 2 is the tooth texture.
     */
    private var mPaths: List<String>? = null

    private var glowMaskFilter : GlowMaskFilter? = null

    override fun setMakeupLayer(layer: MakeupLayer?) {
        // Existing programs are dropped first, so an incomplete layer leaves the group with no
        // programs and highlighting off.
        clearProgram()
        if (layer == null || layer.metaData == null || layer.metaData!!.resourceNames == null || layer.metaData!!.parameters == null) {
            hasHighLighted = false
            return
        }
        lipStickerProgram = getLipStickerProgram(layer)
        lipsProgram = getLipProgram(layer) as LipsProgram
        // Highlighting only pauses or resumes the lips program, which is added to the group either
        // way.
        hasHighLighted = layer.metaData!!.parameters!!.highLighted
        if (hasHighLighted) {
            lipsProgram?.resume()
        } else {
            lipsProgram?.pause()
        }
        lipToothProgram = getLipStickToothProgram(layer)
        // Add order fixes the program order within the group: sticker, then lips, then tooth.
        addProgram(lipStickerProgram!!)
        addProgram(lipsProgram as AbsBasicProgram)
        addProgram(lipToothProgram!!)
    }

    override fun setValue(intensity: Float) {
        super.setValue(intensity)
        // A null glow filter fails the is-check, so intensity then reaches only the group's own
        // programs through super.
        if (glowMaskFilter is IntensityInterface) {
            (glowMaskFilter as IntensityInterface).setValue(intensity)
        }
    }

    private fun getLipStickerProgram(layer: MakeupLayer) : AbsBasicProgram {
        val program = LipStickProgram()
        var blendMode = ""
        var ycPath = ""
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        // The first resource name is the colour texture, resolved against the layer's path.
        val texturePath: String = layer.path + layer.metaData!!.resourceNames!![0]
        if (layer.metaData!!.resourceNames!!.size > 1) {
            // The blend mode is the text between the first and second dots of the second resource
            // name, so "a.b.png" gives "b". With only one resource, blendMode and ycPath both stay
            // empty.
            blendMode = layer.metaData!!.resourceNames!![1].split(".")[1]
            ycPath = layer.path + layer.metaData!!.resourceNames!![1]
        }
        val maskType = layer.metaData!!.parameters!!.maskType
        //yc就使用预设的滤镜
        val maskTexturePath = if (!TextUtils.isEmpty(maskType)
                && TextUtils.equals(maskType!!.lowercase(), "yc")) {
            mPaths?.let {
                if (it.isNotEmpty()) it[1] else ""
            } ?: ""
        } else {
            mPaths?.let {
                if (it.isNotEmpty()) it[0] else ""
            } ?:""
        }
        program.setTexture(maskTexturePath, texturePath, ycPath)
        program.changeBlendMode(blendMode)
        return program
    }

    private fun getLipProgram(layer: MakeupLayer): AbsBasicProgram {
        val program = LipsProgram()
        // If setGlowFilter has not run yet, the texture is attached later when setGlowFilter sets
        // it on the current lipsProgram.
        if (glowMaskFilter != null) {
            program.texture_glowMask = glowMaskFilter!!.textOutID
        }
        return program
    }

    private fun getLipStickToothProgram(layer: MakeupLayer): AbsBasicProgram {
        val program = LipStickToothProgram()
        program.needOriginTexture = true
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadLipStickResource()
        }
        val parameters = layer.metaData!!.parameters!!
        val maskType = parameters.maskType
        // Uses the same mask choice as the sticker program, passed to the tooth program as its
        // second path.
        val whiten = if (!TextUtils.isEmpty(maskType)
                && TextUtils.equals(maskType!!.lowercase(), "yc")) {
            mPaths?.let {
                if (it.isNotEmpty()) it[1] else ""
            } ?: ""
        } else {
            mPaths?.let {
                if (it.isNotEmpty()) it[0] else ""
            } ?:""
        }
        val texturePath: String = mPaths?.let {
            if (it.isNotEmpty()) it[2] else ""
        } ?: ""
        program.setPath(texturePath, whiten)

        return program
    }

    /**
     * Can be called before or after setMakeupLayer: it stores the filter for lips programs built
     * later and also updates the current one immediately.
     */
    fun setGlowFilter(filter : GlowMaskFilter){
        glowMaskFilter = filter
        lipsProgram?.texture_glowMask = filter.textOutID
    }

    /**
     * Reports drawable even when setMakeupLayer has left the group empty.
     */
    override fun isDrawable(): Boolean {
        return true
    }

}
