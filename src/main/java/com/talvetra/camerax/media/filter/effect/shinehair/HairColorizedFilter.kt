/*
 * Tints hair in the camera image. Each frame's hair segmentation from MMCVInfo is uploaded as a
 * luminance mask texture, and the fragment shader blends an overlay image into the input where the
 * mask is set. changeOverlayTexturePath only records a path, which newTextureReady later decodes
 * into a texture. passShaderValues binds the current mask, the overlay and the previous mask to
 * units 1, 2 and 3, and destroy frees all three textures.
 */
package com.talvetra.camerax.media.filter.effect.shinehair

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class HairColorizedFilter : a_2(),FaceDetectInterface {
    private var mHairMaskTexture = 0
    private var mLastHairMaskTexture = 0
    private var mOverlayTexture = 0
    private var mHairMaskTextureHandle = 0
    private var mLastHairMaskTextureHandle = 0
    private var mOverlayTextureHandle = 0
    private var mRealWidth: Int = 0
    private var mRealHeight: Int = 0
    /**
     * Set by changeOverlayTexturePath; the file is read only in newTextureReady while
     * isOverlayChanged is true.
     */
    private var mOverlayTexturePath = ""
    private var isOverlayChanged = false

    fun changeOverlayTexturePath(path: String) {
        // An empty path is ignored, which keeps the previous overlay.
        if (path.isEmpty()) return
        mOverlayTexturePath = path
        isOverlayChanged = true
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        mOverlayTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mLastHairMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The previous frame's mask is blended with the current one in the shader to smooth flicker
        if (mLastHairMaskTexture == 0) {
            mLastHairMaskTexture = mHairMaskTexture
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHairMaskTexture)
        GLES20.glUniform1i(mHairMaskTextureHandle, 1)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOverlayTexture)
        GLES20.glUniform1i(mOverlayTextureHandle, 2)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLastHairMaskTexture)
        GLES20.glUniform1i(mLastHairMaskTextureHandle, 3)
    }

    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        if (mmCVInfo == null) return
        // Segmentation runs only when hairFrameData is still null, and its result is stored back
        // on mmCVInfo so later readers of the same info reuse it.
        if (mmCVInfo.hairFrameData == null) {
            mmCVInfo.hairFrameData = MMCVHelper.instance.hairSegmentProcess(mmCVInfo)
        }
        val segmentData = mmCVInfo.hairFrameData

        // Width and height swap when the frame is rotated by 90 or 270 degrees
        when (mmCVInfo.restoreDegree / 90) {
            0, 2 -> {
                mRealWidth = mmCVInfo.width
                mRealHeight = mmCVInfo.height
            }
            1, 3 -> {
                mRealHeight = mmCVInfo.width
                mRealWidth = mmCVInfo.height
            }
        }

        // Two textures alternate: the current mask becomes the last mask, and the new data goes
        // into the other texture, which is allocated once when first needed.
        val previousMask = mHairMaskTexture
        // Example: frame 1 starts with both at 0, so the mask stays 0 and texture A is allocated.
        // On frame 2 previous is A and last is 0, so a second texture B is allocated and last
        // becomes A. On frame 3 previous is B and last is A, so A is refilled and last becomes B.
        mHairMaskTexture = if (mLastHairMaskTexture == previousMask) 0 else mLastHairMaskTexture
        mLastHairMaskTexture = previousMask
        if (mHairMaskTexture == 0) {
            mHairMaskTexture = TextureHelper.byteToLuminanceTexture(
                    segmentData, mRealWidth, mRealHeight)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mHairMaskTexture,
                    segmentData, mRealWidth, mRealHeight)
        }
    }

    override fun getFragmentShader(): String {
        // Mask and overlay are sampled with y flipped relative to the input. The mask is the
        // average of the current and previous segmentation and scales the overlay alpha before
        // normalBlend, so where both masks are 0 the overlay alpha is 0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform sampler2D inputImageTexture3;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                FilterMethodHelper.unpremultiply() +
                "\n" +
                FilterMethodHelper.premultiply() +
                "\n" +
                FilterMethodHelper.normalBlend() +
                "\n" +
                "void main() {\n" +
                "    vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float currentMask = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).r;\n" +
                "    float lastMask = texture2D(inputImageTexture3, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).r;\n" +
                "    float mask = currentMask * 0.5 + lastMask * 0.5;\n" +
                "    vec4 overlayColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    overlayColor.a = overlayColor.a * mask;\n" +
                "    gl_FragColor = normalBlend(inputColor, overlayColor);\n" +
                "}\n"
    }

    override fun newTextureReady(pTextureId: Int, pSource: b_2?, pNewData: Boolean) {
        // Decoding happens here, before super.newTextureReady, and only once per path change; an
        // existing overlay texture is refilled instead of being recreated.
        if (mOverlayTexturePath.isNotEmpty() && isOverlayChanged) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mOverlayTexturePath)
            if (mOverlayTexture == 0) {
                mOverlayTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
            } else {
                TextureHelper.loadDataToTexture(mOverlayTexture, mmFrameInfo)
            }
            isOverlayChanged = false
        }
        super.newTextureReady(pTextureId, pSource, pNewData)
    }

    override fun destroy() {
        super.destroy()
        if (mHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mHairMaskTexture), 0)
            mHairMaskTexture = 0
        }
        if (mOverlayTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mOverlayTexture), 0)
            mOverlayTexture = 0
            // The path is kept, so this flag makes the next newTextureReady reload the overlay
            // into a new texture.
            isOverlayChanged = true
        }
        if (mLastHairMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLastHairMaskTexture), 0)
            mLastHairMaskTexture = 0
        }
    }


}
