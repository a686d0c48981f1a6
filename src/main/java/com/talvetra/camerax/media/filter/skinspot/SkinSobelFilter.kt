/*
 * A single-pass shader that turns the input to gray, can optionally convert that gray from sRGB to
 * linear, and can optionally invert it. The output always has alpha 1.0. Uniform locations are
 * looked up in initShaderHandles and set to fixed values in passShaderValues, so these two steps
 * must run in that order for each program.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

class SkinSobelFilter() : a_2() {
    /**
     * These key strings must match the uniform names declared in getFragmentShader exactly, or the
     * lookups return -1.
     */
    private val KEY_INVERT = "invert"
    private val KEY_CONVERT_SRGB_TO_LINEAR = "convertSRGBToLinear"

    private var mInvertHandle = 0
    private var mConvertSRGBToLinearHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        // A location of -1 (name not found or optimised out) makes the later glUniform1i calls
        // silently do nothing.
        mInvertHandle = GLES20.glGetUniformLocation(programHandle, KEY_INVERT)
        mConvertSRGBToLinearHandle = GLES20.glGetUniformLocation(programHandle, KEY_CONVERT_SRGB_TO_LINEAR)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Both flags are passed as 0 on every draw, so the shader outputs plain, non-inverted gray
        // with no sRGB conversion.
        GLES20.glUniform1i(mInvertHandle, 0)
        GLES20.glUniform1i(mConvertSRGBToLinearHandle, 0)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int invert;\n" +
                "uniform int convertSRGBToLinear;\n\n" +
                sRGBToLinear() +
                "\n" +
                "void main() {\n" +
                "    vec4 inputColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float gray = inputColor.r * 0.299 + inputColor.g * 0.587 + inputColor.b * 0.114;\n" +
                "    inputColor = vec4(vec3(gray), inputColor.a);\n" +
                "    if (convertSRGBToLinear == 1) {\n" +
                "        inputColor.r = sRGBToLinear(inputColor.r);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(vec3(invert == 1 ? 1.0 - inputColor.r : inputColor.r), 1.0);\n" +
                "}\n"
    }

    /**
     * This GLSL helper is spliced into the fragment shader source ahead of main. Values below
     * 0.04045 are scaled linearly and higher ones go through the 2.4 power curve. For example,
     * 0.02 maps to about 0.00155, and 0.5 maps to pow(0.5261, 2.4), about 0.214. Wrapping the
     * input in sign and abs mirrors negative inputs.
     */
    private fun sRGBToLinear(): String {
        return ("float sRGBToLinear(float x) {\n"
                + "   return sign(x) * mix(abs(x) * 0.077399380804954, pow(abs(x) * 0.947867298578199 + 0.052132701421801, 2.4), step(0.04045, abs(x)));"
                + "}\n"
                )
    }
}
