package com.talvetra.camerax.media.filter.beautiful

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2

/**
 * Whitening: the frame is looked up in the whitening table (a 512x512 lookup image, the first of
 * the image paths) and mixed in by the strongest skin_whitening of the faces. Without faces,
 * strength or table the frame passes unchanged.
 */
class CXSkinWhiteningFilter : a_2() {

    private var imagePath: List<String>? = null
    private var lookupTexture = 0
    private var lookupChanged = false
    private var intensity = 0f
    private var lookupHandle = 0
    private var intensityHandle = 0

    fun setImagePath(paths: List<String>?) {
        imagePath = paths
        lookupChanged = true
    }

    fun setFaceParameter(faceParameters: Collection<FaceParameter>?) {
        intensity = faceParameters?.map { it.xCameraWarpLevelParams.skin_whitening }?.maxOrNull() ?: 0f
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        lookupHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity")
    }

    override fun passShaderValues() {
        val path = imagePath?.firstOrNull()
        if ((lookupChanged || lookupTexture == 0) && path != null) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, path)
            if (frame.dataPtr != null) {
                lookupTexture = if (lookupTexture == 0) TextureHelper.bitmapToTexture(frame) else TextureHelper.loadDataToTexture(lookupTexture, frame)
                lookupChanged = false
            }
        }
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture)
        GLES20.glUniform1i(lookupHandle, 1)
        GLES20.glUniform1f(intensityHandle, if (lookupTexture == 0) 0f else intensity)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform float intensity;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float blue = color.b * 63.0;\n" +
                "    vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n" +
                "    vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n" +
                "    vec2 offset = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n" +
                "    vec4 color1 = texture2D(inputImageTexture1, quad1 * 0.125 + offset);\n" +
                "    vec4 color2 = texture2D(inputImageTexture1, quad2 * 0.125 + offset);\n" +
                "    vec4 white = mix(color1, color2, fract(blue));\n" +
                "    gl_FragColor = vec4(mix(color.rgb, white.rgb, intensity), color.a);\n" +
                "}\n"
    }

    override fun destroy() {
        super.destroy()
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(lookupTexture), 0)
            lookupTexture = 0
        }
    }
}
