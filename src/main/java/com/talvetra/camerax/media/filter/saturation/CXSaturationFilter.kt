/*
 * Changes the vibrance or saturation of each pixel with a GLSL fragment shader, driven by one
 * amount. changeAmount only stores the value. On each draw, passShaderValues turns it into
 * uniforms at the locations that initShaderHandles looked up. Positive amounts take the vibrance
 * path that keeps skin tones; zero or negative amounts take the plain saturation path.
 */
package com.talvetra.camerax.media.filter.saturation

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.a_2

class CXSaturationFilter : a_2() {

    private var mAmount: Float = 0f
    private var mAmountHandle = 0
    private var mVibranceVectorHandle: Int = 0
    private var mAvoidsSaturatingSkinTonesHandle: Int = 0
    private var mGrayColorTransformHandle: Int = 0

    private val KEY_AMOUNT = "amount"
    private val KEY_VIBRANCE_VECTOR: String = "vibranceVector"
    private val KEY_AVOIDS_SATURATING_SKIN_TONES: String = "avoidsSaturatingSkinTones"
    private val KEY_GRAY_COLOR_TRANSFORM: String = "grayColorTransform"

    /**
     * Locations are looked up by the uniform names declared in getFragmentShader, so the keys
     * above must match those names.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mAmountHandle = GLES20.glGetUniformLocation(programHandle, KEY_AMOUNT)
        mVibranceVectorHandle = GLES20.glGetUniformLocation(programHandle, KEY_VIBRANCE_VECTOR)
        mAvoidsSaturatingSkinTonesHandle = GLES20.glGetUniformLocation(programHandle, KEY_AVOIDS_SATURATING_SKIN_TONES)
        mGrayColorTransformHandle = GLES20.glGetUniformLocation(programHandle, KEY_GRAY_COLOR_TRANSFORM)
    }

    fun getAmount(): Float {
        return mAmount
    }

    fun changeAmount(amount: Float) {
        this.mAmount = amount
    }

    /**
     * This array is reused across draws, so no array is allocated per frame.
     */
    private val mVector = FloatArray(4)

    override fun passShaderValues() {
        super.passShaderValues()
        // The four terms are polynomials in amount; for amount 0.5 they come to 1.5, -1.875,
        // 0.3125 and 0.0625.
        mVector[0] = mAmount * 3f
        mVector[1] = mAmount * -4.5f * mAmount - mAmount * 1.5f
        mVector[2] = mAmount * 4.5f * mAmount * mAmount - mAmount / 2
        mVector[3] = mAmount * -4.5f * mAmount * mAmount + mAmount * 4.5f * mAmount - mAmount
        GLES20.glUniform1f(mAmountHandle, mAmount)
        GLES20.glUniform4f(mVibranceVectorHandle, mVector[0], mVector[1], mVector[2], mVector[3])
        // Fixed at 1, so the shader never takes its adjustVibrance branch.
        GLES20.glUniform1i(mAvoidsSaturatingSkinTonesHandle, 1)
        // Standard Rec. 601 luma weights, used to build the gray value.
        GLES20.glUniform3f(mGrayColorTransformHandle, 0.299f, 0.587f, 0.114f)
    }

    /**
     * The helper functions are placed before main so the calls below resolve; an amount of exactly
     * 0 goes to adjustSaturation.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float amount;\n" +
                "uniform vec4 vibranceVector;\n" +
                "uniform int avoidsSaturatingSkinTones;\n" +
                "uniform vec3 grayColorTransform;\n" +
                "\n" +
                FilterMethodHelper.adjustVibranceWhileKeepingSkinTones() + FilterMethodHelper.adjustVibrance() + FilterMethodHelper.adjustSaturation() +
                "\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    if (amount > 0.0) {\n" +
                "        if (avoidsSaturatingSkinTones == 1) {\n" +
                "            gl_FragColor = adjustVibranceWhileKeepingSkinTones(textureColor, vibranceVector);\n" +
                "        } else {\n" +
                "            gl_FragColor = adjustVibrance(textureColor, amount, grayColorTransform);\n" +
                "        }\n" +
                "    } else {\n" +
                "        gl_FragColor = adjustSaturation(textureColor, amount, grayColorTransform);\n" +
                "    }\n" +
                "}\n"
    }
}
