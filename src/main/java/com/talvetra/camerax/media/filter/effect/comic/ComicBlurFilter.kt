/*
 * Blurs the input horizontally on the GPU with a five-tap kernel. The vertex shader builds five
 * texture coordinates shifted along x by the offset uniform, and the fragment shader adds up the
 * five samples, each weighted by the k uniform. initShaderHandles looks up both uniform locations
 * after calling the superclass, and passShaderValues then uploads fixed values to them, so the
 * lookup must happen first.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

class ComicBlurFilter : a_2() {

    private val KEY_OFFSET = "offset"
    private val KEY_K = "k"

    /**
     * These stay 0 until initShaderHandles fills them. glGetUniformLocation returns -1 for a name
     * that is not an active uniform, and GL silently ignores uploads to -1.
     */
    private var mOffsetHandle: Int = 0
    private var mKHandle: Int = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // offset.x is 0, so the centre tap reads the unshifted coordinate. y and z are the inner
        // and outer distances in normalized texture units, so their span in pixels grows with the
        // input's width.
        GLES20.glUniform3f(mOffsetHandle, 0f, 0.00198885f, 0.00464653f)
        // These are the weights for the centre, the inner pair and the outer pair: 0.179925 + 2 ×
        // 0.289127 + 2 × 0.12091 ≈ 1.0, so a flat area keeps its level.
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }

    override fun getVertexShader() = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinateNegOff1;\n" +
            "varying vec2 textureCoordinateNegOff2;\n" +
            "varying vec2 textureCoordinatePosOff1;\n" +
            "varying vec2 textureCoordinatePosOff2;\n" +
            "uniform vec3 offset;\n" +
            "void main() {\n" +
            "    vec2 inputTexture = inputTextureCoordinate;\n" +
            "    textureCoordinateNegOff2 = inputTexture.xy - vec2(offset.z, 0.0);\n" +
            "    textureCoordinateNegOff1 = inputTexture.xy - vec2(offset.y, 0.0);\n" +
            "    textureCoordinate = inputTexture.xy + vec2(offset.x, 0.0);\n" +
            "    textureCoordinatePosOff1 = inputTexture.xy + vec2(offset.y, 0.0);\n" +
            "    textureCoordinatePosOff2 = inputTexture.xy + vec2(offset.z, 0.0);\n" +
            "    gl_Position = position;\n" +
            "}\n"

    /**
     * Each tap scales all four channels, alpha included. The outer pair uses k.z and the inner
     * pair uses k.y.
     */
    override fun getFragmentShader(): String = "" +
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinateNegOff1;\n" +
            "varying vec2 textureCoordinateNegOff2;\n" +
            "varying vec2 textureCoordinatePosOff1;\n" +
            "varying vec2 textureCoordinatePosOff2;\n" +
            "uniform vec3 k;\n" +
            "void main(){\n" +
            "    vec4 color = (texture2D(inputImageTexture0, textureCoordinateNegOff2) * k.z);\n" +
            "    color = (texture2D(inputImageTexture0, textureCoordinateNegOff1) * k.y) + color;\n" +
            "    color = (texture2D(inputImageTexture0, textureCoordinate) * k.x) + color;\n" +
            "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
            "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
            "    gl_FragColor = color;\n" +
            "}\n"
}
