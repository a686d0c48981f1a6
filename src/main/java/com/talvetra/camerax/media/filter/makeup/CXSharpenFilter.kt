package com.talvetra.camerax.media.filter.makeup

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

/**
 * Sharpens by pushing each pixel away from the mean of its four neighbours; sharpness 0 leaves the
 * image as it is.
 */
class CXSharpenFilter(var sharpness: Float) : a_2() {

    private var widthFactorHandle = 0
    private var heightFactorHandle = 0
    private var sharpnessHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()
        widthFactorHandle = GLES20.glGetUniformLocation(programHandle, "imageWidthFactor")
        heightFactorHandle = GLES20.glGetUniformLocation(programHandle, "imageHeightFactor")
        sharpnessHandle = GLES20.glGetUniformLocation(programHandle, "sharpness")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(widthFactorHandle, if (width > 0) 1f / width else 0f)
        GLES20.glUniform1f(heightFactorHandle, if (height > 0) 1f / height else 0f)
        GLES20.glUniform1f(sharpnessHandle, sharpness)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float imageWidthFactor;\n" +
                "uniform float imageHeightFactor;\n" +
                "uniform float sharpness;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 left = texture2D(inputImageTexture0, textureCoordinate - vec2(imageWidthFactor, 0.0)).rgb;\n" +
                "    vec3 right = texture2D(inputImageTexture0, textureCoordinate + vec2(imageWidthFactor, 0.0)).rgb;\n" +
                "    vec3 top = texture2D(inputImageTexture0, textureCoordinate - vec2(0.0, imageHeightFactor)).rgb;\n" +
                "    vec3 bottom = texture2D(inputImageTexture0, textureCoordinate + vec2(0.0, imageHeightFactor)).rgb;\n" +
                "    vec3 sharpened = color.rgb * (1.0 + 4.0 * sharpness) - (left + right + top + bottom) * sharpness;\n" +
                "    gl_FragColor = vec4(clamp(sharpened, 0.0, 1.0), color.a);\n" +
                "}\n"
    }
}
