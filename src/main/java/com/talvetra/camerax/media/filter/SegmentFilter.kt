/*
 * Turns a person-segmentation mask into the output: the fragment shader writes the mask texture,
 * flipped vertically, as the pixel color. setMMCVInfo stores the frame info and the mask size.
 * Each pass then computes the mask if it is missing and uploads it as a luminance texture on unit
 * 1. That unit is tied to the inputImageTexture1 uniform found in initShaderHandles. The texture
 * is created once, refilled on later frames and deleted in destroy.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class SegmentFilter() : a_2(), FaceDetectInterface {

    private var alphaHandler = 0
    private var alphaTexture: Int = 0
    private var mmcvInfo: MMCVInfo? = null
    private var segmentTextureWidth: Int = 0
    private var segmentTextureHeight: Int = 0


    override fun setMMCVInfo(mmcvInfo: MMCVInfo) {
        this.mmcvInfo = mmcvInfo
        // At 90 or 270 degrees the sides swap, so a 1280x720 frame gives a 720x1280 mask.
        // Quotients other than 0 to 3 keep the previous size.
        when (mmcvInfo.restoreDegree / 90) {
            0, 2 -> {
                segmentTextureWidth = mmcvInfo.width
                segmentTextureHeight = mmcvInfo.height
            }
            1, 3 -> {
                segmentTextureWidth = mmcvInfo.height
                segmentTextureHeight = mmcvInfo.width
            }
        }
    }

    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        // Takes on the incoming size and passes this filter on as the source.
        this.setWidth(source.width)
        this.setHeight(source.height)
        super.newTextureReady(texture, this, newData)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        alphaHandler = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")

    }

    override fun passShaderValues() {
        super.passShaderValues()
        processSegment(segmentTextureWidth, segmentTextureHeight)
    }

    private fun processSegment(width: Int, height: Int) {

        val mmcvInfo = this.mmcvInfo ?: return

        // The mask is cached on the MMCVInfo, so further passes over the same info skip the
        // segmentation.
        if (mmcvInfo.segmentData == null) {
            mmcvInfo.segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo)
        }

        val segmentData = mmcvInfo.segmentData

        // Zero means no texture yet. The width and height come from setMMCVInfo and must match the
        // mask's byte layout.
        if (alphaTexture == 0) {
            alphaTexture = TextureHelper.byteToLuminanceTexture(segmentData, width, height)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(alphaTexture, segmentData, width, height)
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture)

        // Unit 1 matches the GL_TEXTURE1 bound just above.
        GLES20.glUniform1i(alphaHandler, 1)
    }

    override fun destroy() {
        super.destroy()
        if (alphaTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(alphaTexture), 0)
            // Resetting to zero lets a later pass create a fresh texture.
            alphaTexture = 0
        }
    }

    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main(){\n" +
                "   vec4 colorAlpha = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "   gl_FragColor = colorAlpha;\n" +
                "}\n"
    }
}
