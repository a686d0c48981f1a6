/*
 * Blends two input textures through a mask bound to texture unit 2, which sets per-pixel weights
 * in the fragment shader. The mask has two possible sources: when mMaskFilter is set, that
 * filter's output texture is used; otherwise setMMCVInfo turns each frame's segment bytes into a
 * texture this class owns. initShaderHandles must run before passShaderValues so the uniform
 * locations exist, and destroy releases the owned mask texture.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.d_2

class FlatternFilter : d_2(2), FaceDetectInterface {
    /**
     * When non-null, its textOutID is used in place of the owned mask texture and the shader
     * switches to type 1, which samples the mask without a vertical flip.
     */
    var mMaskFilter: a_2? = null

    private var mMaskComponentHandle = 0
    private var mMaskTextureHandle = 0
    private var mUsesOneMinusMaskValueHandle = 0

    private var mTypeHandle = 0

    private val KEY_MASK_COMPONENT = "maskComponent"
    private val KEY_USES_ONE_MINUS_MASK_VALUE = "usesOneMinusMaskValue"
    private val KEY_TYPE = "type"

    /**
     * Id of the owned mask texture, where 0 means none yet: setMMCVInfo creates one on its first
     * call, and destroy deletes it and resets the id to 0.
     */
    private var mMaskTexture = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mMaskComponentHandle = GLES20.glGetUniformLocation(programHandle, KEY_MASK_COMPONENT)
        mUsesOneMinusMaskValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_USES_ONE_MINUS_MASK_VALUE)

        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // With no mMaskFilter and before setMMCVInfo has uploaded a mask, this value is 0, so
        // texture 0 is bound to unit 2.
        var maskTexture = mMaskTexture
        if (mMaskFilter != null) {
            maskTexture = mMaskFilter!!.textOutID
            GLES20.glUniform1i(mTypeHandle, 1)
        } else {
            GLES20.glUniform1i(mTypeHandle, 0)
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 2)

        // Component 0 reads the first channel of the mask sample, and usesOneMinusMaskValue set to
        // 1 makes the shader use that value as it is rather than one minus it.
        GLES20.glUniform1i(mMaskComponentHandle, 0)

        GLES20.glUniform1f(mUsesOneMinusMaskValueHandle, 1f)
    }

    /**
     * Mask size after the frame rotation is undone. These values persist across calls, so a
     * restoreDegree whose quotient by 90 is not 0 to 3 leaves the previous size in place.
     */
    private var realWidth = 0
    private var realHeight = 0


    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        if (mmcvInfo == null)
            return

        // Segment bytes are computed at most once per MMCVInfo: a missing buffer is filled by
        // MMCVHelper and stored back on the info so that later readers of the same info reuse it.
        var mMaskDataBuffer: ByteArray? = mmcvInfo.segmentData

        if (mMaskDataBuffer == null) {
            mMaskDataBuffer = MMCVHelper.instance.segmentProcess(mmcvInfo)
            mmcvInfo.segmentData = mMaskDataBuffer
        }


        // Counts quarter turns: 90 or 270 swap the sides, so a 1280x720 frame with restoreDegree
        // 90 gives a 720x1280 mask, while 0 or 180 keep it at 1280x720.
        val index = mmcvInfo.restoreDegree / 90
        when (index) {
            0, 2 -> {
                realWidth = mmcvInfo.width
                realHeight = mmcvInfo.height
            }
            1, 3 -> {
                realWidth = mmcvInfo.height
                realHeight = mmcvInfo.width
            }
        }

        // The first upload allocates the texture, and later frames rewrite the same id in place.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(mMaskDataBuffer, realWidth, realHeight)

        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, mMaskDataBuffer, realWidth, realHeight)
        }
    }


    /**
     * Input 0 is treated as the sharp colour and input 1 as the blurred one. The mask becomes the
     * alpha of the sharp colour before normalBlend combines it with the blurred colour. The owned
     * mask (type 0) is sampled with y flipped to 1 - y.
     */
    override fun getFragmentShader(): String {
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int maskComponent;\n" +
                "uniform float usesOneMinusMaskValue;\n" +
                "uniform int type;\n" +
                "\n" +

                FilterMethodHelper.normalBlendGroup() +

                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 blurred = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 maskColor;\n" +
                "    if (type == 0) {\n" +
                "        maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    } else {\n" +
                "        maskColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    }\n" +
                "    float mask = 0.0;\n" +
                "    if (usesOneMinusMaskValue == 0.0) {\n" +
                "        mask = 1.0 - maskColor[maskComponent];\n" +
                "    } else {\n" +
                "        mask = maskColor[maskComponent];\n" +
                "    }\n" +
                "    gl_FragColor = normalBlend(blurred, vec4(color.rgb, mask));\n" +
                "}\n"
    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 makes a later setMMCVInfo allocate a new texture rather than write to a
        // deleted id.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }
}
