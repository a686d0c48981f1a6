/*
 * Computes a Sobel edge magnitude on a thresholded input. The vertex shader derives the eight
 * neighbour coordinates from a texel step that passShaderValues fixes for a 512x512 texture. The
 * fragment shader reduces each neighbour to −1, 0 or 1 against the threshold, then combines them
 * with the horizontal and vertical Sobel kernels. mSobelEnabled and mThreshold are read on every
 * draw, so changes take effect on the next frame. With detection off, the output is opaque black.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

class SobelFilter : a_2() {

    // Sobel Properties
    private val KEY_TEXTURESIZE = "textureSize"
    private val KEY_THRESHOLD = "threshold"
    private val KEY_SOBELENABLED = "sobelEnabled"

    /**
     * Only the value 1 runs edge detection; any other value outputs opaque black.
     */
    var mSobelEnabled = 0
    /**
     * Overwritten in every passShaderValues call with the 1/512 step, so values assigned from
     * outside do not reach the shader.
     */
    var mTextureSize = floatArrayOf(0f, 0f)
    /**
     * Compared with the RGB length of each neighbour, which ranges from 0 to about 1.732 for
     * colour values in 0 to 1.
     */
    var mThreshold = 0f

    private var mTextureSizeHandle = 0
    private var mThresholdHandle = 0
    private var mSobelEnabledHandle = 0

    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mTextureSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURESIZE)
        mThresholdHandle = GLES20.glGetUniformLocation(programHandle, KEY_THRESHOLD)
        mSobelEnabledHandle = GLES20.glGetUniformLocation(programHandle, KEY_SOBELENABLED)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // texel step of a 512x512 texture
        mTextureSize = floatArrayOf(1f / 512f, 1f / 512f)
        // Uploaded under the name textureSize, but the vertex shader uses it as a one-texel
        // offset.
        GLES20.glUniform2f(mTextureSizeHandle, mTextureSize[0], mTextureSize[1])

        GLES20.glUniform1f(mThresholdHandle, mThreshold)

        GLES20.glUniform1i(mSobelEnabledHandle, mSobelEnabled)
    }

    /**
     * Neighbour coordinates are clamped to [0, 1], so edge pixels reuse the border texels.
     * Example: if the left column scores 1 and the right column scores −1, then x = 1 + 2 + 1 + 1
     * + 2 + 1 = 8. With equal top and bottom, y is 0 and the magnitude is 8, so uniform regions
     * give 0 and any edge gives a bright value.
     */
    override fun getFragmentShader(): String = """precision highp float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
varying vec2 texcoordL;
varying vec2 texcoordR;
varying vec2 texcoordT;
varying vec2 texcoordTL;
varying vec2 texcoordTR;
varying vec2 texcoordB;
varying vec2 texcoordBL;
varying vec2 texcoordBR;
uniform float threshold;
uniform int sobelEnabled;

${intensity()}
void main() {
    if (sobelEnabled == 1) {
        float tleft = intensity(texture2D(inputImageTexture0, clamp(texcoordTL, vec2(0.0), vec2(1.0))), threshold);
        float left = intensity(texture2D(inputImageTexture0, clamp(texcoordL, vec2(0.0), vec2(1.0))), threshold);
        float bleft = intensity(texture2D(inputImageTexture0, clamp(texcoordBL, vec2(0.0), vec2(1.0))), threshold);
        float top = intensity(texture2D(inputImageTexture0, clamp(texcoordT, vec2(0.0), vec2(1.0))), threshold);
        float bottom = intensity(texture2D(inputImageTexture0, clamp(texcoordB, vec2(0.0), vec2(1.0))), threshold);
        float tright = intensity(texture2D(inputImageTexture0, clamp(texcoordTR, vec2(0.0), vec2(1.0))), threshold);
        float right = intensity(texture2D(inputImageTexture0, clamp(texcoordR, vec2(0.0), vec2(1.0))), threshold);
        float bright = intensity(texture2D(inputImageTexture0, clamp(texcoordBR, vec2(0.0), vec2(1.0))), threshold);
        float x = 1.0 * tleft + 2.0 * left + 1.0 * bleft - 1.0 * tright - 2.0 * right - 1.0 * bright;
        float y = -1.0 * tleft - 2.0 * top - 1.0 * tright + 1.0 * bleft + 2.0 * bottom + 1.0 * bright;
        float color = sqrt((x * x) + (y * y));
        gl_FragColor = vec4(vec3(color), 1.0);
    } else {
        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);
    }
}
"""

    /**
     * T is minus one step in y and B is plus one. TR is offset (+x, −y), BL is (−x, +y), TL
     * subtracts both and BR adds both.
     */
    override fun getVertexShader(): String = """attribute vec4 position;
attribute vec2 inputTextureCoordinate;
varying vec2 textureCoordinate;
varying vec2 texcoordL;
varying vec2 texcoordR;
varying vec2 texcoordT;
varying vec2 texcoordTL;
varying vec2 texcoordTR;
varying vec2 texcoordB;
varying vec2 texcoordBL;
varying vec2 texcoordBR;
uniform vec2 textureSize;
void main() {
    vec2 widthStep = vec2(textureSize.x, 0.0);
    vec2 heightStep = vec2(0.0, textureSize.y);
    vec2 widthNegativeHeightStep = vec2(textureSize.x, -textureSize.y);
    textureCoordinate = inputTextureCoordinate;
    texcoordL = textureCoordinate - widthStep;
    texcoordR = textureCoordinate + widthStep;
    texcoordT = textureCoordinate - heightStep;
    texcoordTL = textureCoordinate - textureSize;
    texcoordTR = textureCoordinate + widthNegativeHeightStep;
    texcoordB = textureCoordinate + heightStep;
    texcoordBL = textureCoordinate - widthNegativeHeightStep;
    texcoordBR = textureCoordinate + textureSize;
    gl_Position = position;
}
"""

    /**
     * sign gives 1 above the threshold, −1 below it and 0 exactly at it, so each neighbour becomes
     * a three-level value before the kernels apply.
     */
    private fun intensity(): String =
        """float intensity(vec4 color, float threshold){
    return sign(sqrt((color.x * color.x) + (color.y * color.y) + (color.z * color.z)) - threshold);
}"""

}
