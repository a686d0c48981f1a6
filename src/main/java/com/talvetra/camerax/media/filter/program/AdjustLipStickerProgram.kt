/*
 * Recolors lips in a camera frame with a fragment shader. A LUT lookup produces the lipstick tone,
 * which is blended in through a lip mask and can be pulled back toward the original color by a
 * second mask. Callers set the intensity, the LUT image size and the mouth flag through the
 * setters. passShaderValues then pushes those fields into the uniforms whose locations
 * initShaderHandles looked up, so the handles must be fetched on the linked program before any
 * values are passed.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20

import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.video.FilterMethodHelper

/**
 * The shader declares four samplers and three texture-coordinate varyings, the same counts passed
 * to BasicProgram.
 */
class AdjustLipStickerProgram : BasicProgram(4, 3) {
    /** 口红强度的缩放比例 **/
    private val LIP_BLEND_RATIO = 0.8f

    private val INTENSITY = "intensity"
    private var mIntensity = 0f

    private val LUTDIMENSION = "LUTDimension"
    /**
     * Stays 0 until setDrawableData derives it from the LUT image size.
     */
    private var mLUTDimension = 0

    private val WIDTH = "width"
    private val HEIGHT = "height"

    private val MOUSE = "mouse"
    /**
     * Any value above 0 turns on the second mask in the shader; 0 or a negative value leaves only
     * the plain lipstick blend.
     */
    private var mMouse = 0

    /**
     * glGetUniformLocation returns -1 for a name the linked shader lacks or optimized away, and
     * glUniform calls on -1 are silently ignored.
     */
    private var mIntensityHandle = 0
    private var mLUTDimensionHandle = 0
    private var mWidthHandle = 0
    private var mHeightHandle = 0
    private var mMouseHandle = 0

    private var mDrawableWidth = 0f
    private var mDrawableHeight = 0f

    override fun getSubFrameShader(): String {
        // Texture 0 is the frame, 1 the lip mask, 2 the LUT. Green is color-burned with blue and
        // the result is burned with itself; its red weakens the mask, so lipColor is applied by
        // mask.r * (1 - burn), clamped to [0, 1]. With mouse > 0, texture 3's red mixes back
        // toward the frame: red 1 restores the original color and red 0 keeps the lipstick.
        return "precision highp float;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "3;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "2;\n" +
                "uniform float intensity;\n" +
                "uniform int LUTDimension;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "uniform int mouse;\n\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() + "\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.colorBurnBlendSingleChannel() + "\n" +
                FilterMethodHelper.colorBurnBlend() +
                "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
                "    vec4 mask = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1, " + OpenGLRenderConstants.VARYING_TEXCOORD + "1);\n" +
                "    vec4 lipColor = colorLookup2DSquareLUT(color, LUTDimension, intensity, " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2, width, height);\n" +
                "    vec4 gbColorBurn = colorBurnBlend(vec4(vec3(color.g), 1.0), vec4(vec3(color.b), 1.0));\n" +
                "    gbColorBurn = colorBurnBlend(gbColorBurn, gbColorBurn);\n" +
                "    vec4 lipStickColor = mix(color, lipColor, clamp(mask.r * (1.0 - gbColorBurn.r), 0.0, 1.0));\n" +
                "    if (mouse > 0) {\n" +
                "        vec4 mask = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "3, " + OpenGLRenderConstants.VARYING_TEXCOORD + "2);\n" +
                "        gl_FragColor = mix(lipStickColor, color, mask.r);\n" +
                "    } else {\n" +
                "        gl_FragColor = lipStickColor;\n" +
                "    }\n" +
                "}"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle = GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
        mMouseHandle = GLES20.glGetUniformLocation(programHandle, MOUSE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The stored intensity is scaled here on every pass, e.g. setLipStickValue(1.0) reaches
        // the shader as 0.8.
        GLES20.glUniform1f(mIntensityHandle, mIntensity * LIP_BLEND_RATIO)
        GLES20.glUniform1i(mLUTDimensionHandle, mLUTDimension)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
        GLES20.glUniform1i(mMouseHandle, mMouse)
    }

    fun setLipStickValue(mIntensity: Float) {
        this.mIntensity = mIntensity
    }

    fun setDrawableData(mDrawableWidth: Float, mDrawableHeight: Float) {
        this.mDrawableWidth = mDrawableWidth
        this.mDrawableHeight = mDrawableHeight
        // Rounded cube root of the pixel count: a 512 x 512 LUT has 262144 pixels, giving 64. If
        // this is never called, 0 is passed for both size and dimension.
        mLUTDimension = Math.round(Math.pow((this.mDrawableWidth * this.mDrawableHeight).toDouble(), 1.0 / 3.0)).toInt()
    }

    fun changeMouseOpen(mMouse: Int) {
        this.mMouse = mMouse
    }
}
