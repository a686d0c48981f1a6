/*
 * Composites the first input over the second, using a hair segmentation mask as the first input's
 * alpha. setMMCVInfo gets or computes the mask bytes, sizes them by rotation and uploads them into
 * a luminance texture. newTextureReady records the source size, and passShaderValues binds the
 * mask to texture unit 2 and sends the sizes and a fixed threshold. destroy releases the mask
 * texture.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

class HairMaskFilter: d_2(2) , FaceDetectInterface {

    /**
     * Zero means no mask texture yet: setMMCVInfo creates one on first use and refills it
     * afterwards, and destroy returns it to zero.
     */
    private var mHairMaskTexture: Int = 0
    private var mHairMaskTextureHandle: Int = 0
    //真实宽度
    private var mRealWidth: Int = 0
    //真实高度
    private var mRealHeight: Int = 0

    //输入纹理下标
    private val KEY_INPUT_WIDTH = "inputWidth"
    //输入纹理宽度handle
    private var mInputWidthHandle: Int = 0

    //输入纹理下标
    private val KEY_INPUT_HEIGHT = "inputHeight"
    //输入纹理高度handle
    private var mInputHeightHandle: Int = 0

    //输入纹理sourceWidth下标
    private val KEY_SOURCE_WIDTH = "sourceWidth"
    //输入纹理sourceWidth下标handle
    private var mSourceWidthHandle: Int = 0
    private var mSourceWidth: Float = 0f

    //sourceHeight
    private val KEY_SOURCE_HEIGHT = "sourceHeight"
    //sourceHeight句柄
    private var mSourceHeightHandle: Int = 0
    private var mSourceHeight: Float = 0f

    //threshold
    private val KEY_THRESHOLD = "threshold"
    //threshold句柄
    private var mThresholdHandle: Int = 0

    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mInputWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUT_WIDTH)
        mInputHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUT_HEIGHT)
        mSourceWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_SOURCE_WIDTH)
        mSourceHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_SOURCE_HEIGHT)
        mThresholdHandle = GLES20.glGetUniformLocation(programHandle, KEY_THRESHOLD)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        //设置纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        // Unit 2 and the sampler value 2 must match, so the shader reads this texture as
        // inputImageTexture2.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHairMaskTexture)
        GLES20.glUniform1i(mHairMaskTextureHandle, 2)

        GLES20.glUniform1f(mInputWidthHandle, mRealWidth.toFloat())
        GLES20.glUniform1f(mInputHeightHandle, mRealHeight.toFloat())
        GLES20.glUniform1f(mSourceWidthHandle, mSourceWidth)
        GLES20.glUniform1f(mSourceHeightHandle, mSourceHeight)
        // Mask values below 0.8 become fully transparent and higher ones are kept, so 0.5 gives
        // alpha 0 and 0.9 gives 0.9.
        GLES20.glUniform1f(mThresholdHandle, 0.8f)
    }

    override fun getFragmentShader(): String {
        // textureCoordinate1 places the source as a centred window inside the mask in pixel units:
        // with a 1280x720 mask and a 640x360 source, coordinate 0 maps to 0.25 and 1 to 0.75. The
        // mask is sampled with y flipped, and its red channel becomes the alpha of input 0 before
        // normalBlend with input 1.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float inputWidth;\n" +
                "uniform float inputHeight;\n" +
                "uniform float sourceWidth;\n" +
                "uniform float sourceHeight;\n" +
                "uniform float threshold;\n" +
                "\n" +
                FilterMethodHelper.normalBlendGroup() +
                "\n" +
                "void main() {\n" +
                "    vec4 texture = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 color = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec2 textureSize = vec2(inputWidth, inputHeight);\n" +
                "    vec2 sourceSize = vec2(sourceWidth, sourceHeight);\n" +
                "    vec2 textureCoordinate1 = (vec2(0.5) * textureSize - sourceSize / 2.0 + textureCoordinate * sourceSize) / textureSize;\n" +
                "    vec4 mt0 = texture2D(inputImageTexture2, vec2(textureCoordinate1.x, 1.0 - textureCoordinate1.y));\n" +
                "    float a = mt0.r;\n" +
                "    gl_FragColor = normalBlend(color, vec4(texture.rgb, a < threshold ? 0.0 : a));\n" +
                "}\n"
    }

    /**
     * A null info leaves the previous mask and sizes in place.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        if (info == null) {
            return
        }
        val hairFrameBuffer: ByteArray
        // Mask bytes are computed only when the frame carries none, and the result is stored back
        // into info so later users of the same info reuse it.
        hairFrameBuffer = if (info.hairFrameData == null) {
            info.hairFrameData = MMCVHelper.instance.hairSegmentProcess(info)
            info.hairFrameData
        } else {
            info.hairFrameData
        }
        // With integer division, 0 or 180 keep width and height, while 90 or 270 swap them, so a
        // 720x1280 frame at 270 gives a 1280x720 mask; any other quotient keeps the previous
        // sizes.
        when (info.restoreDegree / 90) {
            0, 2 -> {
                mRealWidth = info.width
                mRealHeight = info.height
            }
            1, 3 -> {
                mRealWidth = info.height
                mRealHeight = info.width
            }
        }

        // The first call allocates the texture, and later calls overwrite the same texture id with
        // the new bytes and sizes.
        if (mHairMaskTexture == 0) {
            mHairMaskTexture = TextureHelper.byteToLuminanceTexture(hairFrameBuffer, mRealWidth, mRealHeight)
        } else {
            // 更新数据
            TextureHelper.byteToLuminanceTextureBytextureId(mHairMaskTexture, hairFrameBuffer, mRealWidth, mRealHeight)
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, flag: Boolean) {
        mSourceWidth = source?.width?.toFloat() ?: 0f
        mSourceHeight = source?.height?.toFloat() ?: 0f
        super.newTextureReady(texture, source, flag)
    }

    override fun destroy() {
        super.destroy()
        // Resetting to zero makes a later setMMCVInfo allocate a fresh texture instead of writing
        // to the deleted id.
        if (mHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mHairMaskTexture), 0)
            mHairMaskTexture = 0
        }
    }

}
