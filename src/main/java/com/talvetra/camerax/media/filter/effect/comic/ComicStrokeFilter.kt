/*
 * Draws comic-style dark strokes over a color image using two textures: the first gives, per
 * pixel, a scalar in red and a step direction packed into green and blue, and the second gives the
 * color to darken. initShaderHandles finds the one_o_size uniform, and passShaderValues uploads
 * one pixel's size each pass. The shader then walks the direction field nine steps each way, sums
 * weighted scalars, and darkens the color where the sum stays low.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20
import project.android.imageprocessing.b.d_2

class ComicStrokeFilter : d_2(2) {
    /**
     * Must match the uniform name in getFragmentShader, or the lookup returns -1 and GL silently
     * ignores the upload.
     */
    private val KEY_ONE_O_SIZE = "one_o_size"
    /**
     * Stays 0 until initShaderHandles runs, so passShaderValues is only meaningful after it.
     */
    private var mOneOSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        // glGetUniformLocation needs a linked program, so programHandle must already be linked
        // when this runs.
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    override fun passShaderValues() {
        // glUniform2f writes to the program currently in use, so this program must be bound when
        // this is called.
        super.passShaderValues()
        // Uploads one pixel's size in texture units; a 1280x720 target gives (1/1280, 1/720).
        // width and height must be nonzero, or the reciprocal is infinite.
        GLES20.glUniform2f(mOneOSizeHandle, 1.0f / width, 1.0f / height)
    }

    /**
     * Each walk step reads green and blue of the last sample, maps them from [0,1] to [-1,1] and
     * adds that as a pixel offset, which one_o_size turns into texture units. The backward path
     * adds the negated direction, so it moves the other way along the field.
     */
    override fun getFragmentShader(): String {
        // acc starts at the center's red, and step k adds ek times the red at both path ends. allE
        // is e1 through e9 summed, so all-ones red gives acc = 1 + 2 * 8.3778 = 17.7556, which
        // normalizer 0.5 / 8.8778 scales to 1.0. With a = 1 - finale, red is scaled by 1 - a^3 and
        // green and blue by 1 - a^2: a = 0.5 gives 0.875 and 0.75, and a = 1 gives black.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const float e1 = 0.985636560140371;\n" +
                "    const float e2 = 0.971479428685342;\n" +
                "    const float e3 = 0.957525642336553;\n" +
                "    const float e4 = 0.943772280358799;\n" +
                "    const float e5 = 0.93021646396868;\n" +
                "    const float e6 = 0.916855355732029;\n" +
                "    const float e7 = 0.903686158969993;\n" +
                "    const float e8 = 0.890706117173648;\n" +
                "    const float e9 = 0.87791251342702;\n" +
                "    const float allE = 8.377790520792435;\n" +
                "    const float allE05 = allE + 0.5;\n" +
                "    const float normalizer = 0.5 / allE05;" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec2 pointer = texel.yz * 2.0 - 1.0;\n" +
                "    vec2 pointerRBack = -pointer;\n" +
                "    float acc = texel.x;;\n" +
                "    vec4 texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    vec4 texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e1 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e2 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e3 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e4 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e5 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e6 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e7 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e8 * (texelPtr.x + texelPtrBack.x));\n" +
                "    pointer += (texelPtr.yz * 2.0 - 1.0);\n" +
                "    pointerRBack += -(texelPtrBack.yz * 2.0 - 1.0);\n" +
                "    texelPtr = texture2D(inputImageTexture0, pointer * one_o_size + textureCoordinate);\n" +
                "    texelPtrBack = texture2D(inputImageTexture0, pointerRBack * one_o_size + textureCoordinate);\n" +
                "    acc += (e9 * (texelPtr.x + texelPtrBack.x));\n" +
                "    float finale = smoothstep(0.0, 0.8, acc * normalizer);\n" +
                "    vec4 composite = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    float overlayeralfa = 1.0 - finale;\n" +
                "    float overlayeralfa2 = overlayeralfa * overlayeralfa;\n" +
                "    composite.xyz *= (1.0 - vec3(overlayeralfa2 * overlayeralfa, overlayeralfa2, overlayeralfa2));\n" +
                "    gl_FragColor = composite;\n" +
                "}\n"
    }
}
