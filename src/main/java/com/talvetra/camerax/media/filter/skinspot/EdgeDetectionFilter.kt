package com.talvetra.camerax.media.filter.skinspot

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

/**
 * Sobel edge strength of a gray input (its red channel), as opaque gray. The neighbours are
 * lineSize pixels apart, so a larger lineSize gives thicker edges.
 */
class EdgeDetectionFilter : a_2() {

    private val UNIFORM_TEXEL_WIDTH = "texelWidth"
    private val UNIFORM_TEXEL_HEIGHT = "texelHeight"

    private var mLineSize = 1.0f
    private var mTexelWidthHandle = 0
    private var mTexelHeightHandle = 0

    fun setLineSize(lineSize: Float) {
        mLineSize = lineSize
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mTexelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXEL_WIDTH)
        mTexelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXEL_HEIGHT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mTexelWidthHandle, if (width > 0) mLineSize / width else 0f)
        GLES20.glUniform1f(mTexelHeightHandle, if (height > 0) mLineSize / height else 0f)
    }

    override fun getVertexShader(): String = """attribute vec4 position;
attribute vec2 inputTextureCoordinate;
uniform float $UNIFORM_TEXEL_WIDTH;
uniform float $UNIFORM_TEXEL_HEIGHT;
varying vec2 textureCoordinate;
varying vec2 leftCoordinate;
varying vec2 rightCoordinate;
varying vec2 topCoordinate;
varying vec2 topLeftCoordinate;
varying vec2 topRightCoordinate;
varying vec2 bottomCoordinate;
varying vec2 bottomLeftCoordinate;
varying vec2 bottomRightCoordinate;
void main() {
    vec2 widthStep = vec2($UNIFORM_TEXEL_WIDTH, 0.0);
    vec2 heightStep = vec2(0.0, $UNIFORM_TEXEL_HEIGHT);
    textureCoordinate = inputTextureCoordinate;
    leftCoordinate = inputTextureCoordinate - widthStep;
    rightCoordinate = inputTextureCoordinate + widthStep;
    topCoordinate = inputTextureCoordinate - heightStep;
    topLeftCoordinate = inputTextureCoordinate - widthStep - heightStep;
    topRightCoordinate = inputTextureCoordinate + widthStep - heightStep;
    bottomCoordinate = inputTextureCoordinate + heightStep;
    bottomLeftCoordinate = inputTextureCoordinate - widthStep + heightStep;
    bottomRightCoordinate = inputTextureCoordinate + widthStep + heightStep;
    gl_Position = position;
}
"""

    override fun getFragmentShader(): String = """precision highp float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
varying vec2 leftCoordinate;
varying vec2 rightCoordinate;
varying vec2 topCoordinate;
varying vec2 topLeftCoordinate;
varying vec2 topRightCoordinate;
varying vec2 bottomCoordinate;
varying vec2 bottomLeftCoordinate;
varying vec2 bottomRightCoordinate;
void main() {
    float topLeft = texture2D(inputImageTexture0, topLeftCoordinate).r;
    float top = texture2D(inputImageTexture0, topCoordinate).r;
    float topRight = texture2D(inputImageTexture0, topRightCoordinate).r;
    float left = texture2D(inputImageTexture0, leftCoordinate).r;
    float right = texture2D(inputImageTexture0, rightCoordinate).r;
    float bottomLeft = texture2D(inputImageTexture0, bottomLeftCoordinate).r;
    float bottom = texture2D(inputImageTexture0, bottomCoordinate).r;
    float bottomRight = texture2D(inputImageTexture0, bottomRightCoordinate).r;
    float h = -topLeft - 2.0 * top - topRight + bottomLeft + 2.0 * bottom + bottomRight;
    float v = -bottomLeft - 2.0 * left - topLeft + bottomRight + 2.0 * right + topRight;
    gl_FragColor = vec4(vec3(length(vec2(h, v))), 1.0);
}
"""
}
