/*
 * Blends each pixel of the first input with its colour-lookup result and uses the second input's
 * red channel as the blend weight. newTextureReady decodes the lookup image from mLookupPath into
 * a texture before the base class draws. passShaderValues then binds that texture to unit 2, along
 * with its pixel size and the blacken strength. Setting a new path, or raising isSourceChanged,
 * makes the next frame reload the image.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

/**
 * 按蒙版将原图与查找表结果混合的压暗滤镜
 */
class BlackenFilter : d_2(2) {

    private var mDrawableWidth = 0.0f
    private var mDrawableHeight = 0.0f

    private var mLookupTexture = 0
    private var mLookupHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    private val WIDHT = "width"
    private val HEIGHT = "height"
    private val BLACKEN = "blacken"

    private var mBlackenHandle = 0
    /**
     * This stays at 1.0 because nothing here changes it.
     */
    private var mBlacken = 1.0f


    override fun getFragmentShader(): String {
        // mix uses the mask's red as the weight: 0 keeps the original colour, 1 takes the lookup
        // colour and 0.5 gives the midpoint of the two.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float blacken;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 maskColor = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    vec4 lookup = colorLookup2DSquareLUT(color, 64, blacken, inputImageTexture2, width, height);\n" +
                "    gl_FragColor = mix(color, lookup, maskColor.r);\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mLookupHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2")
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDHT)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        mBlackenHandle = GLES20.glGetUniformLocation(programHandle, BLACKEN)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // The sampler uniform is set to 2, so it reads whatever is bound to GL_TEXTURE2; the unit
        // and this value must change together.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLookupTexture)
        GLES20.glUniform1i(mLookupHandle, 2)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
        GLES20.glUniform1f(mBlackenHandle, mBlacken)
    }

    //是否重新加载纹理
    var isSourceChanged = false

    /**
     * 设置查找表图片路径
     */
    var mLookupPath: String = ""
        set(path) {
            field = path
            isSourceChanged = true
        }


    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Because && binds tighter than ||, this reads as (path set and no texture yet) or flag
        // raised. The first frame with a path loads the image, and later frames skip the decode
        // until the flag is raised again.
        if (!TextUtils.isEmpty(mLookupPath) && mLookupTexture == 0 || isSourceChanged) {
            val buffer = MMFrameInfo()
            ImageUtils.decodeMMCVImage(buffer, mLookupPath)
            // Frees the previous lookup texture before replacing it; on the first load the name is
            // 0, which glDeleteTextures ignores.
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = TextureHelper.bitmapToTexture(buffer)
            mDrawableWidth = buffer.width.toFloat()
            mDrawableHeight = buffer.height.toFloat()
            isSourceChanged = false
        }

        super.newTextureReady(texture, source, newData)
    }

}
