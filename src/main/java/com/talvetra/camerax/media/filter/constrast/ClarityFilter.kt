/*
 * Brightens or darkens each pixel by how far its RGB sum differs from a blurred sample. The
 * blurred sample is first passed through meaningBlur together with the source. The resulting ratio
 * is bent by a soft-sign curve and clamped before scaling RGB, and alpha is left as is. The
 * intensity uniform is located after program setup and uploaded on each pass.
 */
package com.talvetra.camerax.media.filter.constrast

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.d_2

class ClarityFilter  : d_2(2) {
    private var mIntensityHandle: Int = 0
    private var mIntensity: Float = 0f

    /**
     * With a ratio of 1, the intensity getter and setter pass values through unchanged.
     */
    private val INTENSITY_RATIO = 1f

    private val INTENSITY = "intensity"


    /**
     * Worked example: sl=1.5, bl=1.2 and intensity=1 give dl=1.8 and mult=1.2. Then
     * 1.571*0.2=0.314, and 0.314/1.314≈0.239, so mult≈1.239, which lies inside the clamp of [0.5,
     * 2]. With intensity 0 the clamp is [1, 1], so pixels stay unchanged, and max(sl, 0.0001)
     * avoids dividing by zero on black.
     */
    override fun getFragmentShader(): String {
        return  "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float intensity;\n\n" +
                FilterMethodHelper.meaningBlur() + "\n" +
                "void main() {\n" +
                "    vec4 s = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 b = texture2D(inputImageTexture1, textureCoordinate);\n" +
                "    b = meaningBlur(s, b);\n" +
                "    float sl = (s.r + s.g + s.b);\n" +
                "    float bl = (b.r + b.g + b.b);\n" +
                "    float dl = sl + (sl - bl) * intensity;\n" +
                "    float mult = dl / max(sl, 0.0001);\n" +
                "    mult = 1.571 * (mult - 1.0);\n" +
                "    mult = mult / (1.0 + abs(mult));\n" +
                "    mult += 1.0;\n" +
                "    mult = clamp(mult, 1.0 - 0.5 * abs(intensity), 1.0 + 1.0 * abs(intensity));\n" +
                "    s.rgb = s.rgb * mult;\n" +
                "    gl_FragColor = s;\n" +
                "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Intensity is sent each pass, so setter changes apply on the next frame.
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    var intensity: Float
        get() = mIntensity / INTENSITY_RATIO
        set(value) {
            mIntensity = value * INTENSITY_RATIO
        }
}
