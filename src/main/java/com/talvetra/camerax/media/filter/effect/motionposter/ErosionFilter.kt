/*
 * Shrinks bright regions of the red channel, the opposite of DilationFilter. Each pixel takes the
 * minimum over 2·mCount+1 samples along one axis and is written as opaque grey. Pass 1 samples
 * along x and other passes along y, so together they apply a rectangular min.
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.i

/**
 * 腐蚀滤镜
 */
class ErosionFilter(private var mCount: Int, private var mRadius: Float) : i() {

    private var texelWidth = 0f
    private var texelWidthHandle = 0
    private val UNIFORM_TEXELWIDTH = "texelWidthOffset"

    private var texelHeight = 0f
    private var texelHeightHandle = 0
    private val UNIFORM_TEXELHEIGHT = "texelHeightOffset"

    override fun getFragmentShader(): String {
        // minValue starts at 1.0, the highest normalized sample, so one dark sample in range
        // darkens the pixel; the sample count is fixed when the shader compiles.
        return """
       |precision mediump float;
       |uniform sampler2D inputImageTexture0;
       |varying vec2 textureCoordinate;
       |uniform float $UNIFORM_TEXELWIDTH;
       |uniform float $UNIFORM_TEXELHEIGHT;
       |const int erosionSize = ${mCount * 2 + 1};
       |const int erosionRadius = $mCount;
       |${FilterMethodHelper.normalBlendGroup()}${FilterMethodHelper.blendBaseAlpha()}${FilterMethodHelper.addBlend()}void main(){
       |   vec2 step = vec2($UNIFORM_TEXELWIDTH, $UNIFORM_TEXELHEIGHT);
       |   float stepIntensity[erosionSize];
       |   for(int i = 0; i < erosionSize; i++) {
       |     stepIntensity[i] = texture2D(inputImageTexture0, textureCoordinate + step * float(i - erosionRadius)).r;
       |   }
       |   float minValue = 1.0;
       |   for (int i = 0; i < erosionSize; i++) {
       |       minValue = min(minValue, stepIntensity[i]);
       |   }
       |   gl_FragColor = vec4(vec3(minValue), 1.0);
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
            // Offsets are in texture space: mRadius pixels over the size, e.g. 2 / 1080 ≈ 0.00185
            // per step, with the other axis set to 0.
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
