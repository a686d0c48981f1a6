/*
 * Grows bright regions of the red channel. For each pixel it takes the maximum over a line of
 * 2·mCount+1 samples and writes it as opaque grey. Sampling runs along x when getCurrentPass() is
 * 1 and along y otherwise, so the two passes give a rectangular max.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.i

/**
 * 膨胀滤镜
 */
class DilationFilter(private var mCount: Int, private var mRadius: Float) : i() {

    private var texelWidth = 0f
    private var texelWidthHandle = 0
    private val UNIFORM_TEXELWIDTH = "texelWidthOffset"

    private var texelHeight = 0f
    private var texelHeightHandle = 0
    private val UNIFORM_TEXELHEIGHT = "texelHeightOffset"

    override fun getFragmentShader(): String {
        // mCount is baked into the shader text as a constant, so it is fixed once the program is
        // compiled; mCount 2 gives 5 samples at −2..2 steps, and maxValue starts at 0 so any
        // sample raises it.
        return """
       |precision mediump float;
       |uniform sampler2D inputImageTexture0;
       |varying vec2 textureCoordinate;
       |uniform float $UNIFORM_TEXELWIDTH;
       |uniform float $UNIFORM_TEXELHEIGHT;
       |const int dilationSize = ${mCount * 2 + 1};
       |const int dilationRadius = $mCount;
       |${FilterMethodHelper.normalBlendGroup()}${FilterMethodHelper.blendBaseAlpha()}${FilterMethodHelper.addBlend()}void main(){
       |   vec2 step = vec2($UNIFORM_TEXELWIDTH, $UNIFORM_TEXELHEIGHT);
       |   float stepIntensity[dilationSize];
       |   for (int i = 0; i < dilationSize; i++) {
       |       stepIntensity[i] = texture2D(inputImageTexture0, textureCoordinate + step * float(i - dilationRadius)).r;
       |   }
       |   float maxValue = 0.0;
       |   for (int i = 0; i < dilationSize; i++) {
       |       maxValue = max(maxValue, stepIntensity[i]);
       |   }
       |   gl_FragColor = vec4(vec3(maxValue), 1.0);
       |}
       |
       """.trimMargin()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        texelWidthHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELWIDTH)
        texelHeightHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXELHEIGHT)
    }

    override fun passShaderValues() {
        if (getCurrentPass() == 1) {
            // mRadius is in pixels: mRadius 1.5 with width 720 gives a step of about 0.00208, so
            // mCount 2 reaches 3 pixels each side.
            texelWidth = mRadius / width
            texelHeight = 0f
        } else {
            texelWidth = 0f
            texelHeight = mRadius / height
        }
        super.passShaderValues()
        GLES20.glUniform1f(texelWidthHandle, texelWidth)
        GLES20.glUniform1f(texelHeightHandle, texelHeight)
    }
}
