/*
 * Renders the input as a halftone. The image is split into square cells on a grid rotated per
 * channel, the colour at each cell centre sets the size of a round dot, and pixels inside a dot
 * darken that channel. setBlurSize stores a size that passShaderValues turns into the cell edge in
 * pixels and sends along with the angles and texture size. The GLSL helpers from samplePosition,
 * halftoneIntensityRGB and neighborSamplePosition are joined ahead of main, which calls them for
 * every fragment.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import com.talvetra.camerax.media.filter.video.FilterMethodHelper

import project.android.imageprocessing.b.a_2

class HalfToneBlurFilter : a_2() {

    private var mScaleHandle: Int = 0
    private val KEY_SCALE = "scale"
    /**
     * Size set by setBlurSize. The shader's cell edge in pixels is 7 + 3 * mScale, so 1 gives
     * 10-pixel cells and 0 gives the pass-through value 7.
     */
    private var mScale = 1f

    private var mAnglesHandle: Int = 0
    private val KEY_ANGLES = "angles"
    private val M_PI_4 = (Math.PI / 4).toFloat()
    /**
     * Per-channel grid angles in radians for red, green and blue. All three start equal at π/4, so
     * the default runs in single-angle mode.
     */
    private var mAngles = floatArrayOf(M_PI_4, M_PI_4, M_PI_4, 0f)

    private var isSingleAngleMode = false
    private var mSingleAngleModeHandle: Int = 0
    private val KEY_SINGLE_ANGLE_MODE = "singleAngleMode"

    private var mTextureWidthHandle: Int = 0
    private val KEY_TEXTURE_WIDTH = "textureWidth"

    private var mTextureHeightHandle: Int = 0
    private val KEY_TEXTURE_HEIGHT = "textureHeight"

    fun setBlurSize(blurSize: Float) {
        this.mScale = blurSize
    }

    override fun initShaderHandles() {
        super.initShaderHandles()

        mScaleHandle = GLES20.glGetUniformLocation(programHandle, KEY_SCALE)
        mAnglesHandle = GLES20.glGetUniformLocation(programHandle, KEY_ANGLES)
        mSingleAngleModeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SINGLE_ANGLE_MODE)
        mTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_WIDTH)
        mTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURE_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Recomputed every frame from mAngles. When the first three angles are equal, the shader
        // builds one grid and makes two dot tests instead of six.
        isSingleAngleMode = mAngles[0] == mAngles[1] && mAngles[1] == mAngles[2]
        // A scale of 7.0 makes the shader pass the input through unchanged
        GLES20.glUniform1f(mScaleHandle, 7.0f + 3.0f * mScale)
        GLES20.glUniform4f(mAnglesHandle, mAngles[0], mAngles[1], mAngles[2], mAngles[3])
        GLES20.glUniform1i(mSingleAngleModeHandle, if (isSingleAngleMode) 1 else 0)
        // Texture width and height let the shader work in pixel units, which the cell size and the
        // ±0.25 sub-pixel offsets assume.
        GLES20.glUniform1f(mTextureWidthHandle, width.toFloat())
        GLES20.glUniform1f(mTextureHeightHandle, height.toFloat())
    }

    /**
     * main converts the coordinate to pixels, then measures each channel's coverage by the pixel's
     * own cell dot and by the dot of the nearest neighbouring cell. The result (1 - own) * (1 -
     * neighbour) is 0 wherever either dot covers the pixel, so a dot that spills into the next
     * cell still darkens it. Alpha is kept from the input.
     */
    override fun getFragmentShader(): String {
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float scale;\n" +
                "uniform vec4 angles;\n" +
                "uniform int singleAngleMode;\n" +
                "uniform float textureWidth;\n" +
                "uniform float textureHeight;\n" +
                "\n" +

                FilterMethodHelper.cxrotm() +

                samplePosition() +

                halftoneIntensityRGB() +

                neighborSamplePosition() +

                "\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    if (scale == 7.0) {\n" +
                "        gl_FragColor = textureColor;\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 textureSize = vec2(textureWidth, textureHeight);\n" +
                "    vec2 textureCoordinate = textureCoordinate * textureSize;\n" +
                "    vec3 intensityRGB;\n" +
                "    vec3 intensityNeighborRGB;\n" +
                "    if (singleAngleMode == 1) {\n" +
                "        mat2 m = cxrotm(angles.x);\n" +
                "        vec2 samplePos = samplePosition(textureCoordinate, m, scale);\n" +
                "        intensityRGB = halftoneIntensityRGB(textureCoordinate, samplePos, scale, inputImageTexture0, textureWidth, textureHeight);\n" +
                "        intensityNeighborRGB = halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePos, scale, m), scale, inputImageTexture0, textureWidth, textureHeight);\n" +
                "    } else {\n" +
                "        mat2 mr = cxrotm(angles.x);\n" +
                "        mat2 mg = cxrotm(angles.y);\n" +
                "        mat2 mb = cxrotm(angles.z);\n" +
                "        vec2 samplePositionR = samplePosition(textureCoordinate, mr, scale);\n" +
                "        vec2 samplePositionG = samplePosition(textureCoordinate, mg, scale);\n" +
                "        vec2 samplePositionB = samplePosition(textureCoordinate, mb, scale);\n" +
                "        intensityRGB = vec3(halftoneIntensityRGB(textureCoordinate, samplePositionR, scale, inputImageTexture0, textureWidth, textureHeight).r,\n" +
                "                            halftoneIntensityRGB(textureCoordinate, samplePositionG, scale, inputImageTexture0, textureWidth, textureHeight).g,\n" +
                "                            halftoneIntensityRGB(textureCoordinate, samplePositionB, scale, inputImageTexture0, textureWidth, textureHeight).b);\n" +
                "        intensityNeighborRGB = vec3(halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionR, scale, mr), scale, inputImageTexture0, textureWidth, textureHeight).r,\n" +
                "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionG, scale, mg), scale, inputImageTexture0, textureWidth, textureHeight).g,\n" +
                "                                    halftoneIntensityRGB(textureCoordinate, neighborSamplePosition(textureCoordinate, samplePositionB, scale, mb), scale, inputImageTexture0, textureWidth, textureHeight).b);\n" +
                "    }\n" +
                "    vec3 i = (1.0 - intensityRGB) * (1.0 - intensityNeighborRGB);\n" +
                "    gl_FragColor = vec4(vec3(i), textureColor.a);\n" +
                "}\n"
    }

    /**
     * Samples the source at the cell centre samplePos, converted back to 0..1 coordinates, and
     * sizes each channel's dot as scale * √2 * (1 - channel), so a black channel gets a dot as
     * wide as the cell diagonal and a white one gets none. Coverage is the fraction of four
     * sub-pixel points that lie within half that diameter. With scale 10 and a channel of 0.5 the
     * radius is about 3.54 pixels, so a pixel 2 pixels from the centre scores 1.0 and one 5 pixels
     * away scores 0.
     */
    private fun halftoneIntensityRGB() =
            "vec3 halftoneIntensityRGB(vec2 textureCoordinate, vec2 samplePos, float scale, sampler2D sourceTexture, float width, float height) {\n" +
                    "    vec2 textureSize = vec2(width, height);\n" +
                    "    vec4 textureColor = texture2D(sourceTexture, samplePos / textureSize);\n" +
                    "    vec3 c = textureColor.rgb;\n" +
                    "    vec3 d = scale * 1.414214 * (1.0 - c);\n" +
                    "    float d1 = distance(textureCoordinate + vec2(-0.25), samplePos);\n" +
                    "    float d2 = distance(textureCoordinate + vec2(0.25, -0.25), samplePos);\n" +
                    "    float d3 = distance(textureCoordinate + vec2(-0.25, 0.25), samplePos);\n" +
                    "    float d4 = distance(textureCoordinate + vec2(0.25), samplePos);\n" +
                    "    return vec3(dot(vec4(d1 < d.r / 2.0, d2 < d.r / 2.0, d3 < d.r / 2.0, d4 < d.r / 2.0), vec4(0.25)),\n" +
                    "                dot(vec4(d1 < d.g / 2.0, d2 < d.g / 2.0, d3 < d.g / 2.0, d4 < d.g / 2.0), vec4(0.25)),\n" +
                    "                dot(vec4(d1 < d.b / 2.0, d2 < d.b / 2.0, d3 < d.b / 2.0, d4 < d.b / 2.0), vec4(0.25)));\n" +
                    "}\n"

    /**
     * Takes the pixel's offset from its cell centre in the grid's frame and picks the axis
     * direction it leans toward most: left, up, down or right. It then rotates that direction back
     * by m and returns the centre of the adjacent cell on that side, one scale step away.
     */
    private fun neighborSamplePosition() =
            "vec2 neighborSamplePosition(vec2 textureCoordinate, vec2 samplePosition, float scale, mat2 m) {\n" +
                    "    vec2 p = (textureCoordinate - samplePosition) * m;\n" +
                    "    vec2 direction = (p.y > p.x) ? (-p.x > p.y ? vec2(-1.0, 0.0) : vec2(0.0, 1.0)) : (-p.y > p.x ? vec2(0.0, -1.0) : vec2(1.0, 0.0));\n" +
                    "    return samplePosition + (m * direction) * scale;\n" +
                    "}\n"

    /**
     * Rotates the pixel position by m, snaps it down to the cell grid by subtracting mod(...,
     * scale), and adds half a cell to reach the centre. It then multiplies by m on the right,
     * which applies m's transpose and so undoes m when m is a rotation. With scale 10 and a
     * rotated position of (23, 47), the centre is (25, 45) before rotating back.
     */
    private fun samplePosition() =
            "vec2 samplePosition(vec2 textureCoordinate, mat2 m, float scale) {\n" +
                    "    vec2 rotatedTextureCoordinate = m * textureCoordinate;\n" +
                    "    return (rotatedTextureCoordinate - mod(rotatedTextureCoordinate, vec2(scale)) + scale * 0.5) * m;\n" +
                    "}\n"
}
