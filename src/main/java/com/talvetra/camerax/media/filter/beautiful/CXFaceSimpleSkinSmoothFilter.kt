package com.talvetra.camerax.media.filter.beautiful

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import project.android.imageprocessing.b.a_2

/**
 * The detail (high-frequency) part of the frame: the frame minus its local mean, around mid gray.
 * The smoothing strength, the strongest skin_smooth of the faces times the scale, goes out in
 * alpha for CXSkinMixFilter.
 */
class CXFaceSimpleSkinSmoothFilter : a_2(), FaceDetectInterface {

    private var skinSmoothScale = 1f
    private var strength = 0f
    private var texelHandle = 0
    private var strengthHandle = 0

    fun setSkinSmoothScale(scale: Float) {
        skinSmoothScale = scale
    }

    fun setFaceParameter(faceParameters: Collection<FaceParameter>?) {
        strength = faceParameters?.map { it.xCameraWarpLevelParams.skin_smooth }?.maxOrNull() ?: 0f
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        texelHandle = GLES20.glGetUniformLocation(programHandle, "texelSize")
        strengthHandle = GLES20.glGetUniformLocation(programHandle, "strength")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform2f(texelHandle, if (width > 0) 4f / width else 0f, if (height > 0) 4f / height else 0f)
        GLES20.glUniform1f(strengthHandle, Math.max(0f, Math.min(1f, strength * skinSmoothScale)))
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform vec2 texelSize;\n" +
                "uniform float strength;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec3 color = texture2D(inputImageTexture0, textureCoordinate).rgb;\n" +
                "    vec3 mean = vec3(0.0);\n" +
                "    for (int x = -1; x <= 1; x++) {\n" +
                "        for (int y = -1; y <= 1; y++) {\n" +
                "            mean += texture2D(inputImageTexture0, textureCoordinate + vec2(float(x), float(y)) * texelSize).rgb;\n" +
                "        }\n" +
                "    }\n" +
                "    mean = mean / 9.0;\n" +
                "    gl_FragColor = vec4(clamp(color - mean + 0.5, 0.0, 1.0), strength);\n" +
                "}\n"
    }
}
