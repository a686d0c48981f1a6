/*
 * Outputs the incoming frame's colour with an alpha taken from a mask. The mask is either a
 * segmentation mask this filter uploads itself or the output texture of another filter.
 * setMMCVInfo turns the frame info's segment data into a luminance texture sized for the rotation.
 * passShaderValues then picks which mask to bind on unit 1 and tells the shader, through the type
 * uniform, whether to flip the mask's y coordinate. destroy frees only the texture this filter
 * created.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.a_2

class BlurCombineFilter : a_2(), FaceDetectInterface {

    private var mMaskTextureHandle: Int = 0
    private var mMaskComponentHandle: Int = 0
    private var mUsesOneMinusMaskValueHandle: Int = 0
    private var mTypeHandle: Int = 0


    private var mMaskTexture: Int = 0
    private var realWidth: Int = 0
    private var realHeight: Int = 0

    private val KEY_MASK_COMPONENT = "maskComponent"
    private val KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue"
    private val KEY_TYPE = "type"

    /**
     * When set, its textOutID replaces the uploaded mask at draw time, although setMMCVInfo still
     * keeps uploading its own mask.
     */
    var mMaskFilter: a_2? = null


    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT)
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        var boundMaskTexture = mMaskTexture
        // type 1 samples the other filter's output without flipping, while type 0 flips y for the
        // uploaded segmentation mask.
        if(mMaskFilter != null ){
            boundMaskTexture = mMaskFilter!!.textOutID
            GLES20.glUniform1i(mTypeHandle,1)
        }else{
            GLES20.glUniform1i(mTypeHandle,0)
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boundMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        // Component 0 selects the red channel, and the non-zero inversion flag makes alpha 1 minus
        // red, so red 0.8 gives alpha 0.2.
        GLES20.glUniform1i(mMaskComponentHandle, 0)
        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, 1f)
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        info ?: return

        if (info.segmentData == null) {
            info.segmentData = MMCVHelper.instance.segmentProcess(info)
        }

        val segmentData = info.segmentData
        // 90 / 90 = 1 swaps width and height for the upload, and 180 gives 2, which keeps them. A
        // quotient outside 0 to 3 leaves the sizes from the previous call.
        when ((info.restoreDegree) / 90) {
            0, 2 -> {
                realWidth = info.width
                realHeight = info.height
            }
            1, 3 -> {
                realWidth = info.height
                realHeight = info.width
            }
        }
        // The first call allocates the texture, and later calls rewrite it under the same id until
        // destroy resets it to zero.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(segmentData, realWidth, realHeight)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, segmentData, realWidth, realHeight)
        }
    }

    override fun getFragmentShader(): String {
        // A flag of exactly 0.0 keeps the raw mask value, and any other value uses 1 minus it; the
        // colour's rgb passes through unchanged.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int " + KEY_MASK_COMPONENT + ";\n" +
                "uniform float " + KEY_USES_ONE_MINUS_MASK_VALUE + ";\n" +
                "uniform int " + KEY_TYPE + ";\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor;\n" +
                "    if (type == 0) {\n" +
                "        maskColor = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    } else {\n" +
                "        maskColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    }\n" +
                "    float mask;\n" +
                "    if (" + KEY_USES_ONE_MINUS_MASK_VALUE + " == 0.0) {\n" +
                "        mask = maskColor[" + KEY_MASK_COMPONENT + "];\n" +
                "    } else {\n" +
                "        mask = 1.0 - maskColor[" + KEY_MASK_COMPONENT + "];\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color.rgb, mask);\n" +
                "}\n"
    }
}
