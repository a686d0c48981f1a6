/*
 * Blurs its input vertically with a five-tap kernel, then turns the blurred x, y and z channels
 * into a single angle. The output stores that angle as a cosine in y and a sine in z, sets x to 0,
 * and keeps alpha from the centre texel. The vertex shader places the five sample points from the
 * offset uniform, and the fragment shader weights them by k. passShaderValues fixes both uniforms,
 * using locations that initShaderHandles must look up first. The input layout it decodes is the
 * one ComicSobelFilter writes.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

/**
 * 漫画extend filter
 */

class ComicQuanticeFilter : a_2() {
    private val KEY_OFFSET = "offset"
    private val KEY_K = "k"

    private var mOffsetHandle: Int = 0
    private var mKHandle: Int = 0

    /**
     * Offsets move only the y coordinate, and they are fixed texture-space distances not derived
     * from width or height, so the blur covers a different number of pixels at each resolution.
     * offset.x shifts the centre sample and is passed as 0.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinateNegOff1;\n" +
                "varying vec2 textureCoordinateNegOff2;\n" +
                "varying vec2 textureCoordinatePosOff1;\n" +
                "varying vec2 textureCoordinatePosOff2;\n" +
                "uniform vec3 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    textureCoordinateNegOff2 = inputTexture.xy - vec2(0.0, offset.z);\n" +
                "    textureCoordinateNegOff1 = inputTexture.xy - vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTexture.xy + vec2(0.0, offset.x);\n" +
                "    textureCoordinatePosOff1 = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinatePosOff2 = inputTexture.xy + vec2(0.0, offset.z);\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }



    /**
     * Reading x, y and z as ComicSobelFilter writes them, z × 2 - 1 recovers the cross term. The
     * angle is then half of atan(-2 × cross, y - x), so it lies in -π/2..π/2 and the stored cosine
     * channel never drops below 0.5. For example, a cross term of 0 with y larger than x gives an
     * angle of 0 and an output of (0, 1, 0.5).
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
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
                "    vec4 centerTexel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    color = (centerTexel * k.x) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff1) * k.y) + color;\n" +
                "    color = (texture2D(inputImageTexture0, textureCoordinatePosOff2) * k.z) + color;\n" +
                "    float alfa = 0.5 * atan(-2.0 * (color.z * 2.0 - 1.0), color.y - color.x);\n" +
                "    gl_FragColor = vec4(0.0, (cos(alfa) + 1.0) * 0.5, (sin(alfa) + 1.0) * 0.5, centerTexel.a);\n" +
                "}\n"
    }




    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
        mKHandle = GLES20.glGetUniformLocation(programHandle, KEY_K)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform3f(mOffsetHandle, 0f, 0.00198885f, 0.00464653f)
        // The centre weight plus twice k.y and twice k.z sums to about 1.0 (0.179925 + 0.578254 +
        // 0.24182), so the blur keeps the input's overall level.
        GLES20.glUniform3f(mKHandle, 0.179925f, 0.289127f, 0.12091f)
    }

}
