/*
 * Applies linear contrast around mid-grey. Each RGB channel is pushed away from, or pulled toward,
 * 0.5 by the contrast factor, and alpha is kept. The uniform handle is looked up once after the
 * program is built, and the factor is uploaded on every pass.
 */
package com.talvetra.camerax.media.filter.constrast

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

class CXContrastFilter : a_2() {
    private var mContrastHandle: Int = 0
    private val CONTRAST = "contrast"
    private var mContrast: Float = 1f

    // Public value 0 maps to a shader contrast factor of 1.0
    var contrast: Float
        get() = (mContrast - 1f) * 2
        set(value) {
            // A public value of 1 gives a factor of 1.5, while -2 gives 0, which turns every pixel
            // flat grey. The getter inverts this, so (1.5-1)*2 returns 1.
            mContrast = 1 + value / 2
        }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mContrastHandle = GLES20.glGetUniformLocation(programHandle, CONTRAST)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The factor is sent on every pass, so a setter change shows on the next frame drawn.
        GLES20.glUniform1f(mContrastHandle, mContrast)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float contrast;\n" +
                "void main() {\n" +
                "    vec4 textureColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n" +
                "}\n"
    }
}
