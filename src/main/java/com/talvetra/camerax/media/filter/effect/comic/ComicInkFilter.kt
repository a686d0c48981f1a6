/*
 * Turns a channel-packed input into grey ink lines. For each pixel it averages the input's x
 * channel along a path that follows the direction stored in the y and z channels, walking both
 * forwards and backwards from the pixel. The sigma uniform sets the path length and falloff, and
 * passShaderValues fixes it at 4. The size uniform converts pixel steps into texture coordinates.
 * Both uniform locations come from initShaderHandles, which has to run first.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

/**
 * 漫画滤镜
 */
class ComicInkFilter : a_2() {

    private val KEY_SIGMA = "sigma"
    private val KEY_SIZE = "size"
    private var mSigmaHandle: Int = 0
    private var mSizeHandle: Int = 0

    /**
     * With sigma 4 the loop runs for i = 1 to 7 (limit is 8), and the weight exp(-i / 48) falls
     * from about 0.98 to about 0.86. Each step samples one point on either side, then moves that
     * point by the direction read at it, so the path bends with the field. acc × 0.5 / norma is a
     * weighted mean in which the centre counts 0.5 and each pair counts its coefficient.
     * smoothstep then turns 0 into black and anything at or above 0.8 into white.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float sigma;\n" +
                "uniform vec2 size;\n" +
                "void main() {\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    float sigma3 = 1.0 / (3.0 * sigma * sigma);\n" +
                "    vec2 gradient = texture2D(inputImageTexture0, textureCoordinate).yz;\n" +
                "    vec2 vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                "    vec2 pointer = vec2(vdire.x , vdire.y);\n" +
                "    vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                "    vec2 pointerRBack = vec2(vdire.x, vdire.y);\n" +
                "    float acc = texture2D(inputImageTexture0, textureCoordinate).x;\n" +
                "    float norma = 0.5;\n" +
                "    float limit = 2.0 * sigma;\n" +
                "    for (float i = 1.0; i < limit; i++) {\n" +
                "        float coeff = exp(-i * sigma3);\n" +
                "        acc += coeff * (texture2D(inputImageTexture0, textureCoordinate + pointer / size).x + texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).x);\n" +
                "        norma += coeff;\n" +
                "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointer / size).yz;\n" +
                "        vdire = vec2(gradient.x * 2.0 - 1.0 , gradient.y * 2.0 - 1.0);\n" +
                "        pointer += vdire;\n" +
                "        gradient = texture2D(inputImageTexture0, textureCoordinate + pointerRBack / size).yz;\n" +
                "        vdire = vec2(-(gradient.x * 2.0 - 1.0), -(gradient.y * 2.0 - 1.0));\n" +
                "        pointerRBack += vdire;\n" +
                "    }\n" +
                "    float finale = smoothstep(0.0, 0.8, acc * 0.5 / norma);\n" +
                "    gl_FragColor = vec4(finale,finale,finale, 1.0);\n" +
                "}\n"
    }


    override fun initShaderHandles() {
        super.initShaderHandles()
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA)
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mSigmaHandle, 4f)
        GLES20.glUniform2f(mSizeHandle, width.toFloat(), height.toFloat())
    }
}
