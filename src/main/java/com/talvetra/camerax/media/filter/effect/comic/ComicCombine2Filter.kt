/*
 * Smooths colour along a direction read from a second texture while preserving colour edges. For
 * each pixel, the fragment shader takes a step vector from the second input and walks up to 13
 * steps both ways through the first input. Each sample is weighted by a fixed falloff times a
 * factor that shrinks as its colour moves away from the centre colour. initShaderHandles finds the
 * one_o_size uniform after the superclass call. passShaderValues uploads the reciprocal of the
 * current width and height on each call, which turns the step vector into texture units.
 */
package com.talvetra.camerax.media.filter.effect.comic

import android.opengl.GLES20

import project.android.imageprocessing.b.d_2

/**
 * The fragment shader reads two samplers: inputImageTexture0 supplies the colour to smooth, and
 * inputImageTexture1 supplies the step direction in its y and z channels.
 */
class ComicCombine2Filter : d_2(2) {

    /**
     * This must match the uniform name declared in the fragment shader; otherwise the lookup
     * yields -1 and the upload has no effect.
     */
    private val KEY_ONE_O_SIZE = "one_o_size"

    /**
     * This holds 0 until initShaderHandles stores the real location, so passShaderValues depends
     * on that lookup having run for the current program.
     */
    private var mOneOSizeHandle: Int = 0

    /**
     * This must run before passShaderValues, because that method uploads to the location stored
     * here.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mOneOSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_ONE_O_SIZE)
    }

    /**
     * The upload repeats on every call so that one_o_size follows width and height. The e_i and
     * colorCoeff values are constants inside the shader source rather than uniforms, so changing
     * them means editing the string in getFragmentShader.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        // The shader maps the y and z channels of inputImageTexture1 from 0..1 to -1..1 and
        // multiplies the result by this value. One step therefore moves at most one pixel per
        // axis, and 13 steps at most 13 pixels. For example, a 1280 by 720 target uploads about
        // (0.00078, 0.00139). A zero width or height gives an infinite float rather than an
        // exception.
        GLES20.glUniform2f(mOneOSizeHandle, 1f / width, 1f / height)
    }

    /**
     * Each neighbour gets weight e_i × exp(colorCoeff × squared RGB distance from the centre
     * colour). With colorCoeff near -42.5, a squared distance of 0.01 keeps about 0.65 of e_i and
     * 0.1 keeps about 0.014, so samples across a colour edge barely count. e1 to e13 fall from
     * about 0.988 to 0.136. The centre enters acc and norm with weight 1, so norm is at least 1
     * and acc / norm never divides by zero. Alpha is copied from the centre texel. With 0.5 in
     * both channels the step is zero, so the input colour comes back unchanged.
     */
    override fun getFragmentShader(): String = "" +
            "precision highp float;\n" +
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
            "    const float colorCoeff = -42.504097990103618;" +
            "    vec2 textureCoordinate = textureCoordinate;\n" +
            "    vec2 gradient = texture2D(inputImageTexture1, textureCoordinate).yz;\n" +
            "    gradient = (gradient * 2.0 - 1.0) * one_o_size;\n" +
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
