/*
 * Blends a sharp frame and a blurred frame per pixel, weighted by a segmentation mask held as a
 * luminance texture. setMMCVInfo only stores the frame info. Each newTextureReady first refreshes
 * the mask from that info's segment data and then passes the frame on to the base class.
 * passShaderValues binds the mask on texture unit 2 for the shader, and destroy deletes it.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

class BackgroundBlurFilter : d_2(2), FaceDetectInterface {

    private var mMaskTexture = 0
    private var mMaskTextureHandle = 0
    /**
     * Must be non-null before the first newTextureReady, because that method dereferences it with
     * !!.
     */
    private var mMmcvInfo: MMCVInfo? = null
    private var realWidth: Int = 0
    private var realHeight: Int = 0
    override fun initShaderHandles() {
        super.initShaderHandles()
        mMaskTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mMaskTexture)
        GLES20.glUniform1i(mMaskTextureHandle, 2)
    }

    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        mMmcvInfo = mmCVInfo
    }

    private fun loadTexture(width: Int, height: Int) {
        val mmcvInfo = mMmcvInfo ?: return
        // Segment data is computed once and cached on the info object, so any other filter given
        // the same info reuses it.
        if (mmcvInfo.segmentData == null) {
            mmcvInfo.segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo)
        }
        val segmentData = mmcvInfo.segmentData
        // Zero means no texture exists yet: the first frame allocates one, and later frames
        // overwrite its contents under the same id.
        if (mMaskTexture == 0) {
            mMaskTexture = TextureHelper.byteToLuminanceTexture(segmentData, width, height)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(mMaskTexture, segmentData, width, height)
        }
    }


    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        // Integer division sends 90 and 270 to the odd cases, which swap the sizes; for example
        // 270 / 90 = 3 uploads height by width. A value such as 360 gives 4, matches no case, and
        // leaves the mask unrefreshed.
        when ((mMmcvInfo!!.restoreDegree) / 90) {
            0,
            2 -> loadTexture(mMmcvInfo!!.width, mMmcvInfo!!.height)
            1,
            3 -> loadTexture(mMmcvInfo!!.height, mMmcvInfo!!.width)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }

    override fun getFragmentShader(): String {
        // mix weighs by the mask's red channel, so a mask of 0.25 outputs 0.75 of the blurred
        // sample plus 0.25 of the sharp one. The mask is read with its y axis flipped.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 blurColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 maskColor = texture2D(inputImageTexture2, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n" +
                "    gl_FragColor = mix(blurColor, color, maskColor.r);\n" +
                "}\n"
    }
}
