/*
 * Blends an eye-area image, together with a lookup image, onto the input texture over three
 * face-point arrays. changeImage only records the two paths and the mode and marks them changed.
 * The images are decoded and uploaded to GL textures later, inside programPassShaderValues, before
 * the textures and face points are registered with the program. Drawing needs isDraw and an
 * eye-blend layer whose value is above zero. destroy deletes both textures.
 */
package com.talvetra.camerax.media.filter.makeup.normal

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.EyesAreaBlendProgram
import com.dorviria.mcamera.util.TextureHelper

class EyesAreaBlendFilter : BasicProgramFilter() {

    private val key = MakeupStyle.MAKEUP_TYPE_EYE_BLEND

    private var mEyesAreaPath = ""
    private var mLookupPath = ""

    private var mMode = ""

    /**
     * A value of 0 means no texture has been created yet.
     */
    private var mEyesAreaBlendTexture = 0
    private var mLookupTexture = 0

    /**
     * Set by changeImage so that initTexture decodes again even when a texture already exists.
     */
    private var changeEyesAreaPath = false
    private var changeLookupPath = false

    var isDraw = false

    var faceParameter: FaceParameter? = null

    private val mEyesAreaBlendProgram = EyesAreaBlendProgram()

    init {
        addProgram(mEyesAreaBlendProgram)
    }

    override fun isDrawProgram(): Boolean {
        if (!isDraw) {
            return false
        }

        // A null faceParameter, makeUp or layers makes the get(key) == null check true, so the
        // filter is skipped; a layer value of 0 or below is skipped too.
        if (faceParameter?.makeUp?.layers?.containsKey(key) == false || faceParameter?.makeUp?.layers?.get(key) == null || (faceParameter?.makeUp?.layers?.get(key) as MakeupLayer).value <= 0) {
            return false
        }

        return true
    }


    fun changeImage(path: String, mode: String, type: String = "") {
        mEyesAreaPath = path
        mMode = mode

        val lookups = FilterResourceLoadHelper.loadEyesAreaResource()
        // An empty list leaves the lookup path empty, so no lookup texture is built. "Light" takes
        // entry 1 and any other type takes entry 0, so "Light" needs at least two entries.
        mLookupPath = if (lookups.isEmpty()) {
            ""
        } else {
            if (TextUtils.equals(type, "Light")) {
                lookups[1]
            } else {
                lookups[0]
            }
        }

        changeEyesAreaPath = true
        changeLookupPath = true
    }

    fun changeEyesAreaValue(intensity: Float) {
        mEyesAreaBlendProgram.setValue(intensity  )
    }


    override fun programPassShaderValues(program: BasicProgram, drawType: Int) {
        // Textures are built here, at draw time, and not in changeImage.
        initTexture()

        mEyesAreaBlendProgram.setMode(mMode)
        mEyesAreaBlendProgram.clearTris()
        // Needs a non-null faceParameter with at least three arrays in faceArray137, otherwise
        // this throws.
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![0])
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![1])
        mEyesAreaBlendProgram.registerTriLocation(faceParameter!!.faceArray137!![2])
        // Cleared and registered again each frame in the same order: input, eye area, lookup.
        mEyesAreaBlendProgram.clearTextures()
        mEyesAreaBlendProgram.registerTextureLocation(texture_in)
        mEyesAreaBlendProgram.registerTextureLocation(mEyesAreaBlendTexture)
        mEyesAreaBlendProgram.registerTextureLocation(mLookupTexture)
    }


    private fun initTexture(){
        // Rebuilt when a path is set and there is either no texture or a changed path. An existing
        // id is refilled in place; otherwise a new texture is created.
        if (!TextUtils.isEmpty(mEyesAreaPath) && (mEyesAreaBlendTexture == 0 || changeEyesAreaPath)) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mEyesAreaPath)

            mEyesAreaBlendTexture = if (mEyesAreaBlendTexture != 0){
                TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, frameInfo)

                mEyesAreaBlendTexture
            }else{
                TextureHelper.bitmapToTexture(frameInfo)
            }

            // The flag is cleared only after a rebuild, so it stays set while the path is empty.
            changeEyesAreaPath = false
        }

        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookupPath)) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mLookupPath)

            mLookupTexture = if (mLookupTexture != 0){
                TextureHelper.loadDataToTexture(mLookupTexture, frameInfo)

                mLookupTexture
            }else{
                TextureHelper.bitmapToTexture(frameInfo)
            }

            changeLookupPath = false
        }
    }


    override fun destroy() {
        super.destroy()

        // Resetting the ids to 0 makes a later initTexture create fresh textures.
        if (mEyesAreaBlendTexture != 0){
            GLES20.glDeleteTextures(1, intArrayOf(mEyesAreaBlendTexture), 0)
            mEyesAreaBlendTexture = 0
        }

        if (mLookupTexture != 0){
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
    }
}
