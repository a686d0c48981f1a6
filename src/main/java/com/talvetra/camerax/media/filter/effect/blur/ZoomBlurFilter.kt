/*
 * Blurs each pixel along the line towards the image centre, giving a zoom or radial blur. Samples
 * are weighted by a Gaussian curve and by the alpha of each sample. initShaderHandles looks up the
 * uniforms and passShaderValues sends them each frame. blurSize sets the sample radius and the
 * Gaussian sigma together, so both stay in proportion.
 */
package com.talvetra.camerax.media.filter.effect.blur

import android.opengl.GLES20
import project.android.imageprocessing.b.a_2

class ZoomBlurFilter : a_2() {

    // gaussian distribution
    private val KEY_CENTER = "center"
    private var mCenterHandle = 0
    private val KEY_RADIUS = "radius"
    /**
     * Sent to the shader as an int after truncation, so a blurSize below 1/12 makes it 0 and the
     * shader passes the pixel through unblurred.
     */
    private var mRadius = 12f
    private var mRadiusHandle = 0
    private val KEY_SIGMA = "sigma"
    private var mSigma = 3f
    private var mSigmaHandle = 0
    private val KEY_SIZE = "size"
    private var mSizeHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()

        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mSigmaHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIGMA)
        mSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_SIZE)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // gaussian distribution
        GLES20.glUniform2f(mCenterHandle, 0.5f, 0.5f)
        GLES20.glUniform1i(mRadiusHandle, mRadius.toInt())
        GLES20.glUniform1f(mSigmaHandle, mSigma)
        GLES20.glUniform1f(mSizeHandle, 1.0f)
    }

    /**
     * GLSL ES loops need a constant bound, so the loop runs k from 0 to 128 and stops once k
     * passes 2·radius; radius is therefore effectively capped at 64. With radius 12 it takes 25
     * samples at i = -12…12. The pixel at (0.0, 0.5) has a step of (0.005, 0), so its samples span
     * x from -0.06 to 0.06.
     */
    override fun getFragmentShader(): String {
        return (
                "precision highp float;\n" +
                        "uniform sampler2D inputImageTexture0;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform vec2 center;\n" +
                        "uniform int radius;\n" +
                        "uniform float sigma;\n" +
                        "uniform float size;\n\n" +
                        gaussianDistributionPDF() + "\n" +
                        "void main() {\n" +
                        "    vec2 textureCoordinate = textureCoordinate;\n" +
                        "    vec3 color = vec3(0.0);\n" +
                        "    if (radius == 0) {\n" +
                        "        gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    vec2 offset = vec2(1.0 / 100.0) * (center - textureCoordinate) * vec2(size);\n" +
                        "    float totalWeight = 0.0;\n" +
                        "    for (int k = 0; k <= 128; k++) {\n" +
                        "        if (k > 2 * radius) break;\n" +
                        "        int i = k - radius;\n" +
                        "        float distribution = gaussianDistributionPDF(float(i), sigma);\n" +
                        "        vec2 coordinate = textureCoordinate + vec2(float(i), float(i)) * offset;\n" +
                        "        vec4 c = texture2D(inputImageTexture0, coordinate);\n" +
                        "        float weight = distribution * c.a;\n" +
                        "        totalWeight += weight;\n" +
                        "        color += (c.rgb * vec3(weight));\n" +
                        "    }\n" +
                        "    gl_FragColor = vec4(color / totalWeight, 1.0);\n" +
                        "}\n"
                )
    }

    /**
     * Standard normal density with mean 0; only relative weights matter, because main divides by
     * their sum.
     */
    private fun gaussianDistributionPDF(): String {
        return "float gaussianDistributionPDF(float x, float sigma) {\n" +
                "    return 1.0 / sqrt(2.0 * 3.14159265358979 * sigma * sigma) * exp((-x * x) / (2.0 * sigma * sigma));\n" +
                "}\n"
    }

    /**
     * Sigma is recomputed as a quarter of the radius, which is why the defaults pair radius 12
     * with sigma 3. Setting 2 gives radius 24 and sigma 6.
     */
    var blurSize: Float
        get() = mRadius / 12
        set(intensity) {
            mRadius = intensity * 12
            mSigma = mRadius / 4
        }

}
