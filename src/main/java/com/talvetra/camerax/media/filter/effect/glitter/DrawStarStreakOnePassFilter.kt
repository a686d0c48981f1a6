package com.talvetra.camerax.media.filter.effect.glitter

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

/**
 * One pass of a light streak: four samples along the step direction, stride steps apart, each
 * weighted per channel by its coefficient (coeff1 for the pixel itself, coeff4 for the farthest).
 * Passes with strides 1, 4 and 16 one after another make a long streak.
 */
class DrawStarStreakOnePassFilter : a_2() {

    private val step = floatArrayOf(0f, 0f)
    private var stride = 1f
    private val coeff = Array(4) { floatArrayOf(0.25f, 0.25f, 0.25f, 0.25f) }
    private var stepHandle = 0
    private var strideHandle = 0
    private val coeffHandles = IntArray(4)

    fun setStepSize(x: Float, y: Float) {
        step[0] = x
        step[1] = y
    }

    fun setStride(stride: Float) {
        this.stride = stride
    }

    fun setCoeff1(r: Float, g: Float, b: Float, a: Float) = setCoeff(0, r, g, b, a)

    fun setCoeff2(r: Float, g: Float, b: Float, a: Float) = setCoeff(1, r, g, b, a)

    fun setCoeff3(r: Float, g: Float, b: Float, a: Float) = setCoeff(2, r, g, b, a)

    fun setCoeff4(r: Float, g: Float, b: Float, a: Float) = setCoeff(3, r, g, b, a)

    private fun setCoeff(index: Int, r: Float, g: Float, b: Float, a: Float) {
        coeff[index][0] = r
        coeff[index][1] = g
        coeff[index][2] = b
        coeff[index][3] = a
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        stepHandle = GLES20.glGetUniformLocation(programHandle, "stepSize")
        strideHandle = GLES20.glGetUniformLocation(programHandle, "stride")
        for (i in 0 until 4) {
            coeffHandles[i] = GLES20.glGetUniformLocation(programHandle, "coeff" + (i + 1))
        }
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform2f(stepHandle, step[0], step[1])
        GLES20.glUniform1f(strideHandle, stride)
        for (i in 0 until 4) {
            GLES20.glUniform4f(coeffHandles[i], coeff[i][0], coeff[i][1], coeff[i][2], coeff[i][3])
        }
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform vec2 stepSize;\n" +
                "uniform float stride;\n" +
                "uniform vec4 coeff1;\n" +
                "uniform vec4 coeff2;\n" +
                "uniform vec4 coeff3;\n" +
                "uniform vec4 coeff4;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec2 delta = stepSize * stride;\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate) * coeff1;\n" +
                "    color += texture2D(inputImageTexture0, textureCoordinate + delta) * coeff2;\n" +
                "    color += texture2D(inputImageTexture0, textureCoordinate + delta * 2.0) * coeff3;\n" +
                "    color += texture2D(inputImageTexture0, textureCoordinate + delta * 3.0) * coeff4;\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
    }
}
