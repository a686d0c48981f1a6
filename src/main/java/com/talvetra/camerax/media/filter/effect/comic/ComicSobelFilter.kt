/*
 * Computes per-pixel colour gradients of its input with 3 by 3 Sobel kernels. It packs the squared
 * horizontal gradient into x, the squared vertical gradient into y, and their dot product mapped
 * by 0.5 × (1 + value) into z, keeping the input alpha. The vertex shader computes the eight
 * neighbour coordinates, which are interpolated, so the fragment shader only has to sample.
 * passShaderValues sets offset to one pixel, using the location that initShaderHandles looks up
 * first. ComicQuanticeFilter decodes this same layout.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

class ComicSobelFilter : a_2() {

    private val KEY_OFFSET = "offset"
    private var mOffsetHandle: Int = 0

    /**
     * Pos, Neg and Zero in each name give the sign of the x step and then the y step. With offset
     * at one pixel, these are the eight neighbours around the pixel.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "uniform vec2 offset;\n" +
                "void main() {\n" +
                "    vec2 inputTexture = inputTextureCoordinate;\n" +
                "    texCoordNegNeg = inputTexture.xy + vec2(-offset.x, -offset.y);\n" +
                "    texCoordNegPos = inputTexture.xy + vec2(-offset.x, offset.y);\n" +
                "    texCoordPosNeg = inputTexture.xy + vec2(offset.x, -offset.y);\n" +
                "    texCoordPosPos = inputTexture.xy + vec2(offset.x, offset.y);\n" +
                "    texCoordNegZero = inputTexture.xy + vec2(-offset.x, 0.0);\n" +
                "    texCoordPosZero = inputTexture.xy + vec2(offset.x, 0.0);\n" +
                "    texCoordZeroNeg = inputTexture.xy + vec2(0.0, -offset.y);\n" +
                "    texCoordZeroPos = inputTexture.xy + vec2(0.0, offset.y);\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }

    /**
     * Gx subtracts the left column from the right with weights 1, 2, 1, and Gy subtracts the
     * lower-y row from the higher-y row. Both are vec3, so each dot product sums over all three
     * colour channels. For example, a step of 0.1 in every channel from left to right gives Gx =
     * 0.4 per channel, so x = 0.48, y = 0 and z = 0.5.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 texCoordNegNeg;\n" +
                "varying vec2 texCoordNegPos;\n" +
                "varying vec2 texCoordPosNeg;\n" +
                "varying vec2 texCoordPosPos;\n" +
                "varying vec2 texCoordNegZero;\n" +
                "varying vec2 texCoordPosZero;\n" +
                "varying vec2 texCoordZeroNeg;\n" +
                "varying vec2 texCoordZeroPos;\n" +
                "void main(){\n" +
                "    vec4 texNegNeg = texture2D(inputImageTexture0, texCoordNegNeg);\n" +
                "    vec4 texNegPos = texture2D(inputImageTexture0, texCoordNegPos);\n" +
                "    vec4 texPosNeg = texture2D(inputImageTexture0, texCoordPosNeg);\n" +
                "    vec4 texPosPos = texture2D(inputImageTexture0, texCoordPosPos);\n" +
                "    vec3 Gx = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordNegZero).xyz + -1.0 * texNegPos.xyz + 1.0 * texPosNeg.xyz + 2.0 * texture2D(inputImageTexture0, texCoordPosZero).xyz + 1.0 * texPosPos.xyz);\n" +
                "    vec3 Gy = (-1.0 * texNegNeg.xyz + -2.0 * texture2D(inputImageTexture0, texCoordZeroNeg).xyz + -1.0 * texPosNeg.xyz + 1.0 * texNegPos.xyz + 2.0 * texture2D(inputImageTexture0, texCoordZeroPos).xyz + 1.0 * texPosPos.xyz);\n" +
                "    gl_FragColor = vec4(dot(Gx, Gx), dot(Gy, Gy), 0.5 * (1.0 + dot(Gx, Gy)), texture2D(inputImageTexture0, textureCoordinate).a);\n" +
                "}\n"
    }




    override fun initShaderHandles() {
        super.initShaderHandles()
        mOffsetHandle = GLES20.glGetUniformLocation(programHandle, KEY_OFFSET)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Recomputed from the current width and height on every call, so the sampling step stays
        // one pixel after a size change.
        GLES20.glUniform2f(mOffsetHandle, 1f / width, 1f / height)
    }


}
