/*
 * Blends a decoded image over the incoming frame with a shader chosen by blend type, optionally
 * shaped by a mask texture bound to unit 2. newTextureReady registers the source as input 0 and
 * this filter as input 1. It uploads the blend image and the mask when they are missing or have
 * changed, then hands the blend texture and the frame to the two-input base. The blend URL is
 * swapped under lockObject with a change flag; the mask path is not locked. Both textures are
 * deleted on destroy and on framebuffer release, and they load again on the next frame.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.sticker.BlendShaderHelper
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

/**
 * 按混合模式将贴图叠加到输入画面上，可选遮罩贴图
 */
class CXBitmapBlendFilter : d_2(2), IntensityInterface {

    /**
     * Read only by getFragmentShader; an empty or unrecognised type falls back to the Normal blend
     * shader.
     */
    var mBlendType: String? = null
    private var blendTexture: Int = 0
    private var maskTexture: Int = 0
    private var blendTextureUrl: String? = null
    private var maskPath: String? = null
    private val WIDTH = "width"
    private val HEIGHT = "height"
    private val INTENSITY = "intensity"
    private val UNIFORM_HAS_MASK = "hasMask"
    private var handleWidth: Int = 0
    private var handleHeight: Int = 0
    private var handleIntensity: Int = 0
    /**
     * Sent as the width and height uniforms; they are set only for ColorLookup512x512 blends, from
     * the decoded image size, and otherwise stay 0.
     */
    private var mWidth = 0f
    private var mHeight = 0f
    private var mIntensity = 1f
    private var isColorLookup512x512Blend = false
    /**
     * Set under the lock by setBlendTextureUrl and cleared when newTextureReady reads it, so a new
     * URL forces a fresh decode even when a texture already exists.
     */
    private var bitMapChanged = false
    private var hasMask = false
    private var handleHasMask = 0
    private var handleMaskTexture = 0
    /**
     * Path of the mask currently in maskTexture; a different maskPath triggers a reload.
     */
    private var loadedMaskPath: String? = null

    override fun setValue(mIntensity: Float) {
        this.mIntensity = mIntensity
    }

    fun setBlendTextureUrl(url: String) {
        synchronized(lockObject) {
            this.blendTextureUrl = url;
            bitMapChanged = true
        }
    }

    fun setMaskPath(path: String) {
        maskPath = path
        // Only a non-null, non-empty path turns masking on; an empty path turns it off but leaves
        // the old mask texture allocated.
        hasMask = !maskPath.isNullOrEmpty()
    }

    fun setBlendType(type: String) {
        // Exact, case-sensitive match; any other type leaves the blend width and height uniforms
        // unchanged.
        isColorLookup512x512Blend = TextUtils.equals(type, "ColorLookup512x512")
        mBlendType = type
    }


    override fun getFragmentShader(): String {
        var sticker_fragment_shader: String? = null
        if (!TextUtils.isEmpty(mBlendType)) {
            sticker_fragment_shader = BlendShaderHelper.getBlendShader(mBlendType, true)
        }
        // Covers both a null blend type and a type with no shader, e.g. mBlendType null gives the
        // Normal shader.
        if (TextUtils.isEmpty(sticker_fragment_shader)) {
            sticker_fragment_shader = BlendShaderHelper.getBlendShader("Normal", true)
        }
        return sticker_fragment_shader!!
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleWidth = GLES20.glGetUniformLocation(programHandle, WIDTH)
        handleHeight = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        handleIntensity = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        handleHasMask = GLES20.glGetUniformLocation(programHandle, UNIFORM_HAS_MASK)
        // The mask sampler location is looked up even if no mask path is set yet, so a mask set
        // later is still sampled.
        handleMaskTexture = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleWidth, mWidth)
        GLES20.glUniform1f(handleHeight, mHeight)
        GLES20.glUniform1f(handleIntensity, mIntensity)
        // The shader gets 1 or 0, and the mask sampler is bound to unit 2 only when a mask is set.
        GLES20.glUniform1i(handleHasMask, if (hasMask) 1 else 0)
        if (hasMask) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
            GLES20.glUniform1i(handleMaskTexture, 2)
        }
    }

    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        // Registration is redone when fewer than two inputs exist or a different source arrives,
        // with the source at slot 0 and this filter at slot 1.
        if (filterLocations.size < 2 || source != filterLocations[0]) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this,1);
        }
        var url: String? = null
        var changed = false
        // The URL and flag are read and the flag cleared in one locked step, so a URL set during
        // this frame is handled on the next one rather than lost.
        synchronized(lockObject) {
            url = blendTextureUrl
            changed = bitMapChanged
            bitMapChanged = false
        }
        // Evaluates as (URL non-empty and no texture yet) or changed, so the changed flag alone is
        // enough to decode again.
        if (!TextUtils.isEmpty(url) && blendTexture == 0 || changed) {
            val mSrcBitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mSrcBitmap, url)
            // An existing texture id is refilled with the new pixels; otherwise a new texture is
            // created from the decoded image.
            if (blendTexture != 0) {
                blendTexture = TextureHelper.loadDataToTexture(blendTexture, mSrcBitmap)
            } else {
                blendTexture = TextureHelper.bitmapToTexture(mSrcBitmap)
            }
            if (isColorLookup512x512Blend) {
                mWidth = mSrcBitmap.width.toFloat()
                mHeight = mSrcBitmap.height.toFloat()
            }
        }
        // The mask loads when no texture exists yet or the path differs from the one last loaded.
        val path = maskPath
        if (!TextUtils.isEmpty(path) && (maskTexture == 0 || path != loadedMaskPath)) {
            val mSrcBitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mSrcBitmap, path)
            if (maskTexture != 0) {
                maskTexture = TextureHelper.loadDataToTexture(maskTexture, mSrcBitmap)
            } else {
                maskTexture = TextureHelper.bitmapToTexture(mSrcBitmap)
            }
            loadedMaskPath = path
        }
        // The blend texture is reported as coming from this filter, matching slot 1, and the frame
        // is reported from its source, matching slot 0.
        super.newTextureReady(blendTexture,this, newData)
        super.newTextureReady(texture, source, newData)
    }

    /**
     * Deletes both textures and zeroes their ids so that a later newTextureReady creates them
     * again.
     */
    override fun destroy() {
        super.destroy()
        if (blendTexture != 0) {
            val textures = IntArray(1)
            textures[0] = blendTexture
            GLES20.glDeleteTextures(1, textures, 0)
            blendTexture = 0
        }
        if (maskTexture != 0) {
            val textures = IntArray(1)
            textures[0] = maskTexture
            GLES20.glDeleteTextures(1, textures, 0)
            maskTexture = 0
        }
    }

    /**
     * Frees the same textures as destroy; a following frame decodes the blend image and mask again
     * because both ids are 0.
     */
    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
        if (blendTexture != 0) {
            val textures = IntArray(1)
            textures[0] = blendTexture
            GLES20.glDeleteTextures(1, textures, 0)
            blendTexture = 0
        }
        if (maskTexture != 0) {
            val textures = IntArray(1)
            textures[0] = maskTexture
            GLES20.glDeleteTextures(1, textures, 0)
            maskTexture = 0
        }
    }

}
