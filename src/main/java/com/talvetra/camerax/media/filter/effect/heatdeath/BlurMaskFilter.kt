/*
 * Produces a red-only mask by multiplying the red channel of the incoming texture with a
 * segmentation mask that this class keeps in its own texture on unit 1. On each frame,
 * newTextureReady first fills that mask texture from mmcvInfo's segmentation bytes at the incoming
 * frame's size, and then lets the base class draw. The output's green and blue are 0 and its alpha
 * is 1.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import android.opengl.GLES20

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

/**
 * 用分割结果作蒙版，与模糊后的输入相乘
 */
class BlurMaskFilter : a_2() {
    private var maskTexture: Int = 0
    private var maskTextureHandle: Int = 0
    var mmcvInfo: MMCVInfo? = null
    override fun getFragmentShader(): String {
        // The mask is sampled with y flipped, so output row 0.2 reads mask row 0.8.
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    float blurred = texture2D(inputImageTexture0, textureCoordinate).r;\n" +
                "    float mask = texture2D(inputImageTexture1, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).r;\n" +
                "    gl_FragColor = vec4(mask * blurred, 0.0, 0.0, 1.0);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        maskTextureHandle = GLES20.glGetUniformLocation(this.programHandle, "inputImageTexture1")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(maskTextureHandle, 1)
    }

    private fun loadTexture(width: Int, height: Int) {
        // With no mmcvInfo the mask texture is left unchanged, so the shader keeps the last mask,
        // or texture 0 before the first upload.
        if (mmcvInfo == null) {
            return
        }
        // 没有分割数据时先计算并缓存到 mmcvInfo 中
        val segmentData = if (mmcvInfo!!.segmentData == null) {
            // Segmentation runs at most once per MMCVInfo, so keeping the same object across
            // frames reuses its mask.
            mmcvInfo!!.segmentData = MMCVHelper.instance.segmentProcess(mmcvInfo!!)
            mmcvInfo!!.segmentData
        } else {
            mmcvInfo!!.segmentData
        }
        // The texture is created once and refilled in place afterwards. segmentData must be laid
        // out for the width and height passed here.
        if (maskTexture == 0) {
            maskTexture = TextureHelper.byteToLuminanceTexture(segmentData, width, height)
        } else {
            TextureHelper.byteToLuminanceTextureBytextureId(maskTexture, segmentData, width, height)
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // source must not be null here, or the !! throws.
        loadTexture(source!!.width, source.height)
        super.newTextureReady(texture, source, newData)
    }


}
