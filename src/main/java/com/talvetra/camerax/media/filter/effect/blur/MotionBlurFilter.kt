/*
 * Blurs the input along a horizontal line by averaging up to 2 * radius + 1 texels, each weighted
 * by its own alpha. setBlurSize scales a size factor by 16 to get the radius, and passShaderValues
 * sends the integer radius, the step direction and the texture size every frame.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class MotionBlurFilter : a_2() {

    private var mRadiusHandle = 0
    private val KEY_RADIUS = "radius"
    /**
     * Radius in texels. passShaderValues truncates it, so setBlurSize(0.03) gives 0.48, which is
     * sent as 0, and the shader then returns the input unblurred with alpha forced to 1.
     */
    var mRadius = 16f

    private var mTexelOffsetHandle = 0
    private val KEY_TEXEL_OFFSET = "texelOffset"

    private var mWidthHandle = 0
    private val KEY_WIDTH = "width"

    private var mHeightHandle = 0
    private val KEY_HEIGHT = "height"

    fun setBlurSize(blurSize: Float) {
        mRadius = 16 * blurSize
    }

    /**
     * Inverse of setBlurSize, so a radius of 8 reads back as 0.5.
     */
    fun getBlurSize() = mRadius / 16f


    override fun initShaderHandles() {
        super.initShaderHandles()

        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mTexelOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXEL_OFFSET)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        GLES20.glUniform1i(mRadiusHandle, mRadius.toInt())
        // sin and cos of π/2 give about (1, 0), so each step moves one texel along x only.
        GLES20.glUniform2f(mTexelOffsetHandle,
                sin(PI / 2).toFloat(),
                cos( PI / 2).toFloat())
        GLES20.glUniform1f(mWidthHandle, width.toFloat())
        GLES20.glUniform1f(mHeightHandle, height.toFloat())
    }

    /**
     * GLSL ES loops need a constant bound, so k runs up to 128 and the loop breaks once k passes 2
     * * radius: radius 16 samples offsets -16 to 16, 33 texels in all. Dividing by the summed
     * alpha normalises the weights, and the output alpha is always 1.
     */
    override fun getFragmentShader(): String {
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int radius;\n" +
                "uniform vec2 texelOffset;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    if (radius == 0) {\n" +
                "        gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).rgb, 1.0);\n" +
                "        return;\n" +
                "    }\n" +
                "    vec2 stepOffset = vec2(1.0 / width, 1.0 / height);\n" +
                "    vec3 color = vec3(0.0);\n" +
                "    float totalWeight = 0.0;\n" +
                "    for (int k = 0; k <= 128; k++) {\n" +
                "        if (k > 2 * radius) break;\n" +
                "        int i = k - radius;\n" +
                "        vec2 coordinate = textureCoordinate + stepOffset * vec2(float(i)) * texelOffset;\n" +
                "        vec4 c = texture2D(inputImageTexture0, coordinate);\n" +
                "        totalWeight += c.a;\n" +
                "        color += (c.rgb * c.a);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                "}\n"
    }
}
