/*
 * Draws a solid outline colour around the areas where the red channel of the second input is above
 * zero, and leaves every other pixel fully transparent. passShaderValues writes to the uniform
 * locations that initShaderHandles looks up, so initShaderHandles must run against the linked
 * program first. Callers set the public mStrokeEnable, mStrokeRadius and mStrokeColor fields, and
 * the next passShaderValues applies them. The init block clears with zero alpha so the areas
 * outside the outline stay see-through.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.opengl.GLES20

import project.android.imageprocessing.b.d_2

/**
 * 头套描边滤镜
 */
class StrokeFilter : d_2(2) {
    private val KEY_STROKEENABLED = "strokeEnabled"
    private var mStrokeEnabledHandle: Int = 0
    /**
     * Only the value 1 turns the outline on; any other value makes every output pixel transparent.
     */
    var mStrokeEnable: Int = 0
    private val KEY_STROKERADIUS = "strokeRadius"
    private var mStrokeRadiusHandle: Int = 0
    /**
     * This is the number of sampling steps in each of four directions, and the shader loop caps it
     * at 64. A value of 0 gives a fully transparent result because the summed intensity is
     * multiplied by the radius.
     */
    var mStrokeRadius: Int = 0
    private val KEY_STROKECOLOR = "strokeColor"
    private var mStrokeColorHandle: Int = 0
    /**
     * This RGBA value is written straight to gl_FragColor for outlined pixels. The array needs at
     * least four elements, and the default of zeros is transparent black.
     */
    var mStrokeColor: FloatArray = FloatArray(4)
    private val KEY_STEPVALUE = "stepValue"
    private var mStepValueHandle: Int = 0
    var mStepValue: FloatArray = FloatArray(2)

    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0.0f)
    }

    override fun getFragmentShader(): String {
        // For a radius of 3, the loop weights the four cross samples by 1, 2/3 and 1/3 at steps 0,
        // 1 and 2. A pixel is therefore outlined if any red within two steps horizontally or
        // vertically is above zero.
        return "" +
                "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int strokeEnabled;\n" +
                "uniform int strokeRadius;\n" +
                "uniform vec4 strokeColor;\n" +
                "uniform vec2 stepValue;\n" +
                "void main() {\n" +
                "    vec4 picture = vec4(0.0);\n" +
                "    if (strokeEnabled == 1) {\n" +
                "        float intensityForEdge = 0.0;\n" +
                "        vec2 center = textureCoordinate;\n" +
                "        vec4 centerTex = texture2D(inputImageTexture1, center);\n" +
                "        float intensity = centerTex.r;\n" +
                "        for (int i = 0; i < 64; i++) {\n" +
                "            if (i >= strokeRadius) break;\n" +
                "            vec2 left = center + vec2(stepValue.x * float(i), 0.0);\n" +
                "            vec2 right = center + vec2(stepValue.x * -float(i), 0.0);\n" +
                "            vec2 top = center + vec2(0.0, -stepValue.y * float(i));\n" +
                "            vec2 bottom = center + vec2(0.0, +stepValue.y * float(i));\n" +
                "            vec4 leftTex = texture2D(inputImageTexture1, left);\n" +
                "            vec4 rightTex = texture2D(inputImageTexture1, right);\n" +
                "            vec4 topTex = texture2D(inputImageTexture1, top);\n" +
                "            vec4 bottomTex = texture2D(inputImageTexture1, bottom);\n" +
                "            intensity = (intensity + (leftTex.r + rightTex.r + topTex.r + bottomTex.r) * (1.0 - float(i) / float(strokeRadius)));\n" +
                "        }\n" +
                "        intensityForEdge = intensity * float(strokeRadius);\n" +
                "        if (intensityForEdge > 0.0) {\n" +
                "            gl_FragColor = strokeColor;\n" +
                "        } else {\n" +
                "            gl_FragColor = picture;\n" +
                "        }\n" +
                "    } else {\n" +
                "       gl_FragColor = picture;\n" +
                "    }\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mStrokeEnabledHandle = GLES20.glGetUniformLocation(programHandle, KEY_STROKEENABLED)
        mStrokeRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_STROKERADIUS)
        mStrokeColorHandle = GLES20.glGetUniformLocation(programHandle, KEY_STROKECOLOR)
        mStepValueHandle = GLES20.glGetUniformLocation(programHandle, KEY_STEPVALUE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // This overwrites whatever a caller put in mStepValue, so each step is always 1/512 of the
        // texture coordinate range, whatever the image size.
        mStepValue = floatArrayOf(1 / 512.toFloat(), 1 / 512.toFloat())
        GLES20.glUniform1i(mStrokeEnabledHandle, mStrokeEnable)
        GLES20.glUniform1i(mStrokeRadiusHandle, mStrokeRadius)
        GLES20.glUniform4f(mStrokeColorHandle, mStrokeColor[0], mStrokeColor[1], mStrokeColor[2], mStrokeColor[3])
        GLES20.glUniform2f(mStepValueHandle, mStepValue[0], mStepValue[1])
    }
}
