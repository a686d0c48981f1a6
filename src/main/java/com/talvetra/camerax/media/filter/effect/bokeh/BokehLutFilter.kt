/*
 * Applies a colour lookup table read from "lut.png" under a given folder. initSource only records
 * the path and reports whether the file exists. The first newTextureReady decodes the LUT into a
 * texture, and the texture is kept until destroy deletes it. passShaderValues binds it to texture
 * unit 1 on each draw. Because mLutPath starts empty, frames that arrive before initSource load
 * nothing.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

/**
 * 散景滤镜
 */
class BokehLutFilter : a_2() {
    private var mLutTexture: Int = 0
    private var mLutTextureHandle: Int = 0
    private var mLutPath = ""


    /**
     * The path is stored even when this returns false.
     */
    fun initSource(path: String): Boolean {
        mLutPath = path + "lut.png"
        val exist = FileUtils.exists(mLutPath)
        if (!exist) {
            return false
        } else {
            return true
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mLutTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        //bind textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLutTexture)
        GLES20.glUniform1i(mLutTextureHandle, 1)

    }

    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        // A texture id of 0 means the LUT is not loaded yet or was deleted by destroy, so decoding
        // happens once per load.
        if(mLutTexture == 0 && !TextUtils.isEmpty(mLutPath)){
            val info = MMFrameInfo();
            ImageUtils.decodeMMCVImage(info, mLutPath)
            mLutTexture = TextureHelper.bitmapToTexture(info)
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (mLutTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLutTexture), 0)
            mLutTexture = 0
        }
    }

    /**
     * The LUT has 32 levels per channel, laid out as 32 slices of 32x32 side by side, 1024 wide
     * and 32 tall. Red and green pick a texel inside a slice, and blue picks the slice. Two
     * neighbouring slices are sampled and mixed by the fractional blue. For blue 0.5,
     * scaledColor.z is 15.5, so slices 15 and 16 (x offsets 15/32 and 16/32) are mixed 50/50.
     * Alpha is kept from the input.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" + // 输入的原归一化坐标
                "void main() {\n" +
                "    float colorlut_height = 32.0;\n" +
                "    float colorlut_width = colorlut_height * colorlut_height;\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 uLutSize = vec4(colorlut_width, colorlut_height, 1.0 / colorlut_width, 1.0 / colorlut_height);\n" +
                "    vec3 scaledColor = color.xyz * (uLutSize.y - 1.0);\n" +
                "    float bFrac = fract(scaledColor.z);\n" +
                // snap to left pixel boundary for bottom slice and add in r and g offsets
                "    vec2 texc = (0.5 + scaledColor.xy) * uLutSize.zw;\n" +
                // add in blue offset
                "    texc.x += (scaledColor.z - bFrac) * uLutSize.w;\n" +
                "    vec3 b0 = texture2D(inputImageTexture1, texc).xyz;\n" +
                "    vec3 b1 = texture2D(inputImageTexture1, vec2(texc.x + uLutSize.w, texc.y)).xyz;\n" +
                "    color.xyz = mix(b0, b1, bFrac);\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }

    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }
}
