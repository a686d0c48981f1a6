/*
 * Rotates the input by a roll angle in degrees by rotating each fragment's sampling coordinate
 * about the texture centre.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

class RotationHeadFilter : a_2() {
    private val KEY_ROLL = "roll"

    private var mRollHandle = 0

    /**
     * The roll in degrees; passShaderValues converts it to radians on every draw.
     */
    var mRoll = 0f

    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mRollHandle = GLES20.glGetUniformLocation(programHandle, KEY_ROLL)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Degrees to radians, for example 90 gives about 1.5708.
        GLES20.glUniform1f(mRollHandle, (mRoll / 360f * Math.PI * 2).toFloat())
    }

    /**
     * mat2 takes columns, so the matrix maps (x, y) to (cos·x + sin·y, −sin·x + cos·y). At roll
     * 90, the fragment at (1.0, 0.5) samples (0.5, 0.0).
     */
    override fun getFragmentShader(): String {
        return """precision highp float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
uniform float roll;

${transformedCoordinate()}
void main() {
    vec2 textureSize = vec2(512.0, 512.0);
    vec2 textureCoordinate = transformedCoordinate(textureCoordinate, mat2(vec2(cos(roll), -sin(roll)), vec2(sin(roll), cos(roll))), textureSize);
    gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);
}
"""
    }

    /**
     * Both axes use the same size, so the scaling cancels and the rotation is about (0.5, 0.5) in
     * normalized coordinates.
     */
    private fun transformedCoordinate(): String {
        return """vec2 transformedCoordinate(vec2 originCoordinate, mat2 transformMatrix, vec2 textureSize) {
        vec2 centered = originCoordinate * textureSize - vec2(0.5) * textureSize;
        vec2 trans = transformMatrix * centered;
        vec2 result = trans.xy + vec2(0.5) * textureSize;
        return result / textureSize;
    }"""
    }
}
