/*
 * Smears colour along a flow field stored in a second texture. For each pixel, the fragment shader
 * walks seven steps forward and seven backward, re-reading the direction from the second input at
 * every position it reaches. It averages the first input's colour at those points with fixed,
 * decreasing weights. initShaderHandles looks up one_o_size after the superclass call.
 * passShaderValues then uploads one pixel's size in texture units from the current width and
 * height, which sets the length of each step.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.d_2

/**
 * Both samplers are read: inputImageTexture0 gives the colour to average, and inputImageTexture1
 * gives the direction in its y and z channels at each visited point.
 */
class ComicCombine3Filter : d_2(2) {

    private val KEY_ONE_O_SIZE = "one_o_size"

    /**
     * This stays 0 until initShaderHandles stores the location, so that call must come before
     * passShaderValues uploads to it.
     */
    private var mOneOSizeHandle: Int = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Each direction read from y and z is mapped from 0..1 to -1..1 and multiplied by this
        // value, so one step adds at most one pixel per axis. A zero width or height yields an
        // infinite float rather than an exception.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }


    /**
     * Worked case: a field with y = 1.0 and z = 0.5 everywhere gives direction (1, 0). Forward
     * samples then land 1 to 7 pixels right, and backward ones 1 to 7 pixels left, because
     * pointerRBack subtracts each direction it reads. The centre has weight 1 and each pair gets
     * e_i. allE ≈ 6.4459, so normalizer = 0.5 / (allE + 0.5) ≈ 0.0720 = 1 / (1 + 2 × allE), and
     * the weights sum to 1. Only rgb is scaled; alpha is the centre texel's own.
     */
    override fun getFragmentShader(): String ="" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform vec2 one_o_size;\n" +
            "void main() {\n" +
            "    const float e1 = 0.97938218133124;\n" +
            "    const float e2 = 0.959189457109138;\n" +
            "    const float e3 = 0.939413062813476;\n" +
            "    const float e4 = 0.920044414629323;\n" +
            "    const float e5 = 0.901075105721291;\n" +
            "    const float e6 = 0.882496902584595;\n" +
            "    const float e7 = 0.864301741471364;\n" +
            "    const float allE = e1 + e2 + e3 + e4 + e5 + e6 + e7;\n" +
            "    const float normalizer = 0.5 / (allE + 0.5);\n" +
            "    vec2 textureCoordinate = textureCoordinate;\n" +
            "    vec2 pointer = (texture2D(inputImageTexture1, textureCoordinate).yz * 2.0) - 1.0;\n" +
            "    vec2 pointerRBack = -pointer;\n" +
            "    vec4 acc = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "    vec2 ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    vec2 ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;\n" +
            "    acc.rgb += e1 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e2 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e3 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e4 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e5 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e6 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    pointer += (texture2D(inputImageTexture1, ptrTexCoord).yz * 2.0) - 1.0;\n" +
            "    pointerRBack -= (texture2D(inputImageTexture1, ptrBackTexCoord).yz * 2.0) - 1.0;\n" +
            "    ptrTexCoord = pointer * one_o_size + textureCoordinate;\n" +
            "    ptrBackTexCoord = pointerRBack * one_o_size + textureCoordinate;" +
            "    acc.rgb += e7 * (texture2D(inputImageTexture0, ptrTexCoord).xyz + texture2D(inputImageTexture0, ptrBackTexCoord).xyz);\n" +
            "    gl_FragColor = vec4(acc.rgb * normalizer, acc.a);\n" +
            "}\n"
}
