/*
 * Raises the frame's colours to a fixed power and writes an alpha derived from a segmentation
 * mask. setMMCVInfo turns the info's segment data into a luminance texture sized for the rotation,
 * computing the data and caching it on the info if it is absent. passShaderValues binds that
 * texture on unit 1 and sets the shader's constants on each draw. The mask texture is allocated on
 * the first upload and overwritten in place afterwards.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.a_2

class ExtractHighLightFilter : a_2(), FaceDetectInterface {

    private var mMaskTextureHandle: Int = 0
    private var mMaskComponentHandle: Int = 0
    private var mPowerHandle: Int = 0
    private var mUsesOneMinusMaskValueHandle: Int = 0

    private var mMaskTexture: Int = 0
    private var realWidth: Int = 0
    private var realHeight: Int = 0

    private val KEY_MASK_COMPONENT = "maskComponent"
    private val KEY_POWER = "power"
    private val KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue"

    override fun setMMCVInfo(info: MMCVInfo?) {
        info ?: return

        if (info.segmentData == null) {
            info.segmentData = MMCVHelper.instance.segmentProcess(info)
        }

        val segmentData = info.segmentData
        // 180 / 90 = 2 keeps the frame's width and height, while 270 gives 3 and swaps them. A
        // quotient outside 0 to 3 leaves the previous sizes in place.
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
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(segmentData, realWidth, realHeight)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, segmentData, realWidth, realHeight)
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT)
        mPowerHandle = GLES20.glGetUniformLocation(programHandle, KEY_POWER)
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 1)
        GLES20.glUniform1i(mMaskComponentHandle, 0)
        // Power 3 cubes each channel, so 0.5 becomes 0.125 while 1.0 stays 1.0, darkening mid
        // tones far more than highlights.
        GLES20.glUniform1f(mPowerHandle, 3f)
        // In this shader a value of 0 selects 1 minus mask, the reverse of how BlurCombineFilter
        // reads a uniform of the same name, so mask red 0.8 gives alpha 0.2.
        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, 0f)

    }

    override fun getFragmentShader(): String {
        // The mask is sampled with y flipped and its channel chosen by maskComponent, and the
        // alpha produced by pow is replaced by the mask value.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int " + KEY_MASK_COMPONENT + ";\n" +
                "uniform float " + KEY_POWER + ";\n" +
                "uniform float " + KEY_USES_ONE_MINUS_MASK_VALUE + ";\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float mask = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y))" +
                "[" + KEY_MASK_COMPONENT + "];\n" +
                "    gl_FragColor = vec4(pow(color, vec4(" + KEY_POWER + ")).rgb, " +
                KEY_USES_ONE_MINUS_MASK_VALUE + " == 0.0 ? 1.0 - mask : mask);\n" +
                "}\n"
    }
}
