/*
 * Blends two input images per pixel by a mask built from segmentation data. setMMCVInfo gets the
 * segmentation bytes from the frame info, computing and caching them on that info when absent, and
 * uploads them into a luminance texture that is created once and then refilled. initShaderHandles
 * looks up the mask uniforms once the program exists. passShaderValues binds the mask on texture
 * unit 2 for each draw. destroy releases the texture so a later frame starts a new one.
 */
package com.talvetra.camerax.media.filter.effect.wrapper

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.d_2

class GlobalBlendWithMaskFilter : d_2(2), FaceDetectInterface {

    /**
     * GL id of the mask texture, where 0 means none yet; setMMCVInfo allocates on first use and
     * reuses the id afterwards.
     */
    private var mMaskTexture: Int = 0
    private var mMaskTextureHandle: Int = 0
    private var mMaskComponentHandle: Int = 0
    /**
     * Channel index the shader reads from the mask colour; it stays 0 here, selecting red, which a
     * luminance texture fills with the mask byte.
     */
    private var mMaskComponent: Int = 0
    private var mUsesOneMinusMaskValueHandle: Int = 0
    private val KEY_MASK_COMPONENT = "maskComponent"
    private val KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue"

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

        if (mmcvInfo == null) {
            return
        }
        var segmentData = mmcvInfo.segmentData
        // Segmentation runs only when the info has none, and the result is stored back so other
        // consumers of the same frame reuse it instead of recomputing.
        if (mmcvInfo.segmentData != null) {
            segmentData = mmcvInfo.segmentData
        } else {
            segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo)
            mmcvInfo.segmentData = segmentData
        }
        // The mask is stored in the orientation given by restoreDegree, so width and height swap at 90/270.
        var maskWidth = 0
        var maskHeight = 0
        // For example, restoreDegree 270 gives 3, so a 720x1280 frame yields a 1280x720 mask; a
        // quotient outside 0 to 3 matches no branch and leaves both sizes at 0.
        when (mmcvInfo.restoreDegree / 90) {
            1,3 -> {
                maskWidth = mmcvInfo.height
                maskHeight = mmcvInfo.width
            }
            0,2 -> {
                maskWidth = mmcvInfo.width
                maskHeight = mmcvInfo.height
            }
        }
        // The first frame creates the texture; later frames overwrite its contents under the same
        // id.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(segmentData, maskWidth, maskHeight)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, segmentData, maskWidth, maskHeight)
        }
    }

    override fun getFragmentShader(): String {
        // The mask is sampled with y flipped, and mix weights the overlay (input 0) by the mask
        // value, so 0 shows the base (input 1), 1 shows the overlay, and 0.25 gives 75% base plus
        // 25% overlay.
        return """precision highp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
varying vec2 textureCoordinate;
uniform int maskComponent;
uniform int usesOneMinusMaskValue;

void main() {
    vec4 overlayColor = texture2D(inputImageTexture0, textureCoordinate);
    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));
    float maskValue = maskColor[maskComponent];
    vec4 baseColor = texture2D(inputImageTexture1, textureCoordinate);
    gl_FragColor = mix(baseColor, overlayColor, bool(usesOneMinusMaskValue) ? (1.0 - maskValue) : maskValue);
}
"""
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // programHandle is valid only after the base class has built the program, so these lookups
        // follow super.
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT)
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Unit 2 carries the mask, and the sampler uniform is set to 2 to match it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 2)
        GLES20.glUniform1i(mMaskComponentHandle, mMaskComponent)
        // Always 0, so the shader weights by the mask value itself rather than by one minus it.
        GLES20.glUniform1i(mUsesOneMinusMaskValueHandle, 0)
    }

    override fun destroy() {
        super.destroy()
        // The zero check and reset let destroy run twice harmlessly.
        if (mMaskTexture != 0) {
            val textures = IntArray(1)
            textures[0] = mMaskTexture
            GLES20.glDeleteTextures(1, textures, 0)
            mMaskTexture = 0
        }

    }

}
