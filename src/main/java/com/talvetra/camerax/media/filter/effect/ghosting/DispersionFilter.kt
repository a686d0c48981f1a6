/*
 * Applies a prism-like colour dispersion in a GLSL fragment shader. Pixels within a fixed radius
 * of the image centre pass through unchanged. Each pixel outside that radius is rebuilt from
 * samples taken along the direction perpendicular to its offset from the centre; each sample is
 * tinted blue, cyan, yellow or red, and the samples are summed. initShaderHandles looks up the
 * three uniform locations. passShaderValues uploads fixed constants to them each time it runs, so
 * nothing outside the class changes the look.
 */
package com.talvetra.camerax.media.filter.effect.ghosting

import android.opengl.GLES20

import project.android.imageprocessing.b.a_2

class DispersionFilter : a_2() {

    /**
     * These names must match the uniform declarations in getFragmentShader. An unmatched name
     * gives location -1, and GLES ignores uploads to -1.
     */
    private val KEY_RADIUS = "radius"
    private val KEY_REFRACTION = "refraction"
    private val KEY_STRENGTH = "strength"

    private var mRadiusHandle = 0
    private var mRefractionHandle = 0
    private var mStrengthHandle = 0

    override fun initShaderHandles() {
        super.initShaderHandles()

        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mRefractionHandle = GLES20.glGetUniformLocation(programHandle, KEY_REFRACTION)
        mStrengthHandle = GLES20.glGetUniformLocation(programHandle, KEY_STRENGTH)
    }

    override fun passShaderValues() {
        super.passShaderValues()

        // With these constants, a corner pixel at distance about 0.707 gets func = (0.707 - 0.3) *
        // 0.15 * 0.5 ≈ 0.031.
        GLES20.glUniform1f(mRadiusHandle, 0.3f)
        GLES20.glUniform1f(mRefractionHandle, 0.15f)
        GLES20.glUniform1f(mStrengthHandle, 0.5f)
    }

    /**
     * GLSL needs prism_distance, sqr and apply_weight defined before main calls them, so they are
     * spliced in ahead of main. Inside the disc the input sample is returned with its own alpha,
     * while every pixel outside gets alpha 1.0.
     */
    override fun getFragmentShader(): String {
        // Because v is unit length, foo = 3 * func, and foo picks taps. For func ≈ 0.031, foo ≈
        // 0.092 gives 16 taps and four passes of four samples. Each channel is fed by half the
        // samples, so fscale = 2 / taps makes a flat colour sum to itself: 8 samples * 0.125 =
        // 1.0.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float radius;\n" +
                "uniform float refraction;\n" +
                "uniform float strength;\n" +
                "\n" +
                getPrismDistance() + "\n" +
                getSqr() + "\n" +
                getApplyWeight() + "\n" +
                "void main() {\n" +
                "    vec2 p = textureCoordinate;\n" +
                "    vec2 v = p - vec2(0.5, 0.5);\n" +
                "    float dis = prism_distance(v);\n" +
                "    if (dis < radius || strength == 0.0) {\n" +
                "        gl_FragColor = texture2D(inputImageTexture0, p);\n" +
                "        return;\n" +
                "    }\n" +
                "    v = normalize(v);\n" +
                "    v = vec2(-v.y, v.x);\n" +
                "    dis -= radius;\n" +
                "    float func = dis * refraction * strength;\n" +
                "    float len0 = func * 1.0;\n" +
                "    float len1 = func * 4.0;\n" +
                "    vec2 p0 = vec2(p - v * len0);\n" +
                "    vec2 p1 = vec2(p - v * len1);\n" +
                "    float foo = distance(p0, p1);\n" +
                "    int taps = 32;\n" +
                "    if (foo < 0.01) {\n" +
                "        taps = 4;\n" +
                "    } else if (foo < 0.04) {\n" +
                "        taps = 8;\n" +
                "    } else if (foo < 0.1) {\n" +
                "        taps = 16;\n" +
                "    } else {\n" +
                "        taps = 32;\n" +
                "    }\n" +
                "    float step_ = 1.0 / float(taps);\n" +
                "    float fscale = step_ * 2.0;\n" +
                "    vec3 final = vec3(0.0);\n" +
                "    for (float i = 0.0; i < 1.0; i += step_ * 4.0) {\n" +
                "        float i0 = i + step_ * 0.0;\n" +
                "        float i1 = i + step_ * 1.0;\n" +
                "        float i2 = i + step_ * 2.0;\n" +
                "        float i3 = i + step_ * 3.0;\n" +
                "        float len0 = func * sqr(1.0 + i0);\n" +
                "        float len1 = func * sqr(1.0 + i1);\n" +
                "        float len2 = func * sqr(1.0 + i2);\n" +
                "        float len3 = func * sqr(1.0 + i3);\n" +
                "        vec3 col0 = texture2D(inputImageTexture0, vec2(p - v * len0)).rgb;\n" +
                "        vec3 col1 = texture2D(inputImageTexture0, vec2(p - v * len1)).rgb;\n" +
                "        vec3 col2 = texture2D(inputImageTexture0, vec2(p - v * len2)).rgb;\n" +
                "        vec3 col3 = texture2D(inputImageTexture0, vec2(p - v * len3)).rgb;\n" +
                "        final += apply_weight(i0, col0);\n" +
                "        final += apply_weight(i1, col1);\n" +
                "        final += apply_weight(i2, col2);\n" +
                "        final += apply_weight(i3, col3);\n" +
                "    }\n" +
                "    final *= fscale;\n" +
                "    gl_FragColor = vec4(final.rgb, 1.0);\n" +
                "}\n"
    }

    /**
     * Masks col by quarter of the sample range. Each channel survives in two adjacent quarters:
     * blue for i < 0.5, green for 0.25 to 0.75, and red for i >= 0.5. The 2 / taps scale in main
     * depends on this split.
     */
    private fun getApplyWeight(): String {
        return "vec3 apply_weight(float i, vec3 col) {\n" +
                "   if (i < 0.25) {\n" +
                "       col *= vec3(0.0, 0.0, 1.0);\n" +
                "   } else if (i < 0.5) {\n" +
                "       col *= vec3(0.0, 1.0, 1.0);\n" +
                "   } else if (i < 0.75) {\n" +
                "       col *= vec3(1.0, 1.0, 0.0);\n" +
                "   } else {\n" +
                "       col *= vec3(1.0, 0.0, 0.0);\n" +
                "   }\n" +
                "   return col;\n" +
                "}\n"
    }

    /**
     * Uses plain Euclidean length in texture coordinates, so the untouched region is a circle
     * there and stretches into an ellipse on non-square frames.
     */
    private fun getPrismDistance(): String {
        return "float prism_distance(vec2 v) {\n" +
                "   return length(v);\n" +
                "}\n"
    }

    /**
     * Subtracts 2.3 from the square. As 1.0 + i runs from 1 to under 2, the result runs from -1.3
     * to about 1.7, so sample offsets change sign near i ≈ 0.52.
     */
    private fun getSqr(): String {
        return "float sqr(float a) {\n" +
                "   return a * a - 2.3;\n" +
                "}\n"
    }
}
