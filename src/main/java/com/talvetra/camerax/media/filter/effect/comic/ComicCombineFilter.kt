/*
 * Smooths the colour image in inputImageTexture0 along a direction read per pixel from
 * inputImageTexture1, so colours blend along a short line through each pixel but hardly mix across
 * large colour changes. getFragmentShader supplies the shader. initShaderHandles stores the
 * location of the one_o_size uniform, and passShaderValues then sets that uniform to one pixel in
 * texture units for the current width and height. The direction comes from the z and y channels of
 * texture 1, which is the layout ComicQuanticeFilter writes into its y and z outputs. Only red,
 * green and blue are smoothed; the alpha of texture 0 passes through unchanged.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.d_2

/**
 * The shader samples two input textures: inputImageTexture0 is the image being smoothed, and
 * inputImageTexture1 only supplies the per-pixel step direction.
 */
class ComicCombineFilter : d_2(2) {

    /**
     * The shader is fully unrolled into 13 sample pairs, taken at 1 to 13 steps on either side of
     * the pixel. Each pair is scaled by its own constant e1 to e13, and these fall from about 0.99
     * to about 0.14 with distance. Every sample's weight is that constant times exp(colorCoeff ×
     * squared RGB distance to the centre texel). Because colorCoeff is negative, a matching colour
     * gives a factor of 1, while a difference of 0.1 in each channel gives exp(-42.5 × 0.03),
     * about 0.28. The centre texel counts with weight 1 and norm starts at 1, so acc / norm never
     * divides by less than 1.
     */
    override fun getFragmentShader(): String {

        // Per pixel, z and y of texture 1 are mapped from 0..1 to -1..1, the second value is
        // negated, and the result is scaled by one_o_size. With the ComicQuanticeFilter layout,
        // where y holds (cos + 1) / 2 and z holds (sin + 1) / 2, this gives (sin, -cos). That is a
        // unit step at right angles to the stored angle, one pixel long on each axis. For example,
        // an angle of 0 stores y = 1 and z = 0.5, which becomes a step of (0, -1/height), so the
        // samples run vertically. Changing the reach means adding or removing a whole seven-line
        // block together with its constant.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 one_o_size;\n" +
                "void main() {\n" +
                "    const float e1 = 0.988271401356241;\n" +
                "    const float e2 = 0.953904530959261;\n" +
                "    const float e3 = 0.899261605216507;\n" +
                "    const float e4 = 0.827979618991254;\n" +
                "    const float e5 = 0.744570281260627;\n" +
                "    const float e6 = 0.653949489164821;\n" +
                "    const float e7 = 0.560964228020487;\n" +
                "    const float e8 = 0.469979144541389;\n" +
                "    const float e9 = 0.384569166460331;\n" +
                "    const float e10 = 0.307342621490961;\n" +
                "    const float e11 = 0.239896315301889;\n" +
                "    const float e12 = 0.182884466374303;\n" +
                "    const float e13 = 0.136170338566515;\n" +
                "    const float colorCoeff = -42.504097990103618;\n" +
                "    vec2 textureCoordinate = textureCoordinate;\n" +
                "    vec2 gradient = texture2D(inputImageTexture1, textureCoordinate).zy;\n" +
                "    gradient = (gradient * 2.0 - 1.0) * vec2(1.0, -1.0) * one_o_size;\n" +
                "    vec4 texel = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec3 current = texel.rgb;\n" +
                "    vec3 acc = current;\n" +
                "    vec2 gradientAcc = gradient;\n" +
                "    vec3 rightCur;\n" +
                "    vec3 leftCur;\n" +
                "    float norm = 1.0;\n" +
                "    vec3 right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    vec3 left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    float coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    float coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e1 * (coeffr + coeffl);\n" +
                "    acc += e1 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e2 * (coeffr + coeffl);\n" +
                "    acc += e2 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e3 * (coeffr + coeffl);\n" +
                "    acc += e3 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e4 * (coeffr + coeffl);\n" +
                "    acc += e4 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e5 * (coeffr + coeffl);\n" +
                "    acc += e5 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e6 * (coeffr + coeffl);\n" +
                "    acc += e6 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e7 * (coeffr + coeffl);\n" +
                "    acc += e7 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e8 * (coeffr + coeffl);\n" +
                "    acc += e8 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e9 * (coeffr + coeffl);\n" +
                "    acc += e9 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e10 * (coeffr + coeffl);\n" +
                "    acc += e10 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e11 * (coeffr + coeffl);\n" +
                "    acc += e11 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e12 * (coeffr + coeffl);\n" +
                "    acc += e12 * (coeffr * right + coeffl * left);\n" +
                "    gradientAcc += gradient;\n" +
                "    right = texture2D(inputImageTexture0, gradientAcc + textureCoordinate).rgb;\n" +
                "    left = texture2D(inputImageTexture0, textureCoordinate - gradientAcc).rgb;\n" +
                "    rightCur = right - current;\n" +
                "    leftCur = left - current;\n" +
                "    coeffr = exp(dot(rightCur, rightCur) * colorCoeff);\n" +
                "    coeffl = exp(dot(leftCur, leftCur) * colorCoeff);\n" +
                "    norm += e13 * (coeffr + coeffl);\n" +
                "    acc += e13 * (coeffr * right + coeffl * left);\n" +
                "    gl_FragColor = vec4(acc / norm, texel.a);\n" +
                "}\n"
    }

    /**
     * Must match the uniform name declared in the shader. If it does not, glGetUniformLocation
     * returns -1 and GL silently ignores the glUniform2f call. one_o_size then keeps its default
     * of 0, so every sample lands on the centre pixel and the output equals the input.
     */
    private val KEY_ONE_O_SIZE = "one_o_size"
    /**
     * Location of one_o_size in programHandle. It stays 0 until initShaderHandles runs, so
     * passShaderValues must only be called after that.
     */
    private var mOneOSizeHandle: Int = 0


    override fun initShaderHandles() {
        super.initShaderHandles()
        // glGetUniformLocation needs programHandle to be a linked program. A result of -1 makes
        // later glUniform2f calls no-ops rather than errors.
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }


    override fun passShaderValues() {
        super.passShaderValues()
        // Recomputed on every call from the current size, so a change of width or height is picked
        // up the next time values are passed. For a 1080 by 1920 frame this sends about (0.000926,
        // 0.000521). A width or height of 0 would send infinity, because Kotlin float division by
        // zero does not throw.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }
}
