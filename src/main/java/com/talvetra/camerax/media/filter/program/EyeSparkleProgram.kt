/*
 * Draws a sharpening highlight over both eyes, limited by a mask image loaded from a file path.
 * setUrl stores the path, and passShaderDrawParams lazily decodes it into a GL texture. It then
 * registers the two eye bounding rectangles from faceParameter, the mask's corner coordinates and
 * the two textures. passShaderValues uploads mIntensity, and the fragment shader brightens pixels
 * wherever the mask's red channel is positive. destroy frees the mask texture.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.dorviria.mcamera.util.TextureHelper

/**
 * 精灵眼
 */

class EyeSparkleProgram : BasicProgram(2, 2) {
    /**
     * Must match the uniform name declared in the fragment shader.
     */
    private val INTENSITY = "intensity"
    /**
     * Set by setUrl so that the next passShaderDrawParams decodes the mask again; it is cleared
     * only after a reload, which needs a non-empty path.
     */
    var changeSet = false

    /**
     * Mask texture id; 0 means none has been created yet.
     */
    var imgTexture = 0

    var faceParameter: FaceParameter? = null

    private var mIntensityHandle = 0

    var mIntensity = 0f

    var maskPath = ""

    /**
     * Mask corners in the same corner order the eye rectangles use below: left-bottom pairs with
     * (0,1), left-top with (0,0), right-bottom with (1,1) and right-top with (1,0).
     */
    val sourceTextureCoordinate = floatArrayOf(
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f)

    /**
     * passShaderDrawParams dereferences faceParameter with !!, so it can only run without throwing
     * while this returns true.
     */
    override fun isDrawable(): Boolean {
        return faceParameter != null && maskPath.isNotEmpty()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // An existing texture id is refilled with the new image data rather than replaced, so a
        // path change does not create a second texture.
        if ((imgTexture == 0 || changeSet) && !TextUtils.isEmpty(maskPath)) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, maskPath)
            if (imgTexture != 0) {
                TextureHelper.loadDataToTexture(imgTexture, frame)
            } else {
                imgTexture = TextureHelper.bitmapToTexture(frame);
            }
            changeSet = false
        }
        // When eyeBoundBox is non-null it must hold at least two rectangles; when it is null,
        // nothing is cleared or registered here.
        val coorRect = faceParameter!!.eyeBoundBox
        coorRect?.let {
            val p0 = floatArrayOf(coorRect[0].left, coorRect[0].bottom, coorRect[0].left, coorRect[0].top, coorRect[0].right, coorRect[0].bottom, coorRect[0].right, coorRect[0].top)
            val p1 = floatArrayOf(coorRect[1].left, coorRect[1].bottom, coorRect[1].left, coorRect[1].top, coorRect[1].right, coorRect[1].bottom, coorRect[1].right, coorRect[1].top)
            // Registration order is the two eye rectangles and then the mask corners; textures go
            // in as texture_in followed by the mask.
            clearTris()
            registerTriLocation(p0)
            registerTriLocation(p1)
            registerTriLocation(sourceTextureCoordinate)
            clearTextures()
            registerTextureLocation(texture_in)
            registerTextureLocation(imgTexture)
        }
    }

    fun setUrl(url: String) {
        this.maskPath = url
        changeSet = true
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    /**
     * For pixels whose mask red is positive, 25 samples on a 5x5 grid (t and p from -2 to 2) are
     * averaged by multiplying by 0.04. The pixel's difference from that average is tripled, added
     * back and clamped, and max keeps the result no darker than the original. Example per channel:
     * color 0.6 with average 0.5 gives 0.8, and with intensity 0.5 and mask alpha 1 the output is
     * 0.7. Color 0.4 with average 0.5 gives 0.2, so max keeps 0.4. Output alpha is always 1.
     */
    override fun getSubFrameShader(): String {
        return (
                "precision mediump float;\n" +
                        "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
                        "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n" +
                        "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
                        "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n" +
                        "uniform float intensity;\n" + "void main() {\n" +
                        "    vec4 color = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
                        "    vec4 maskColor = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1, " + OpenGLRenderConstants.VARYING_TEXCOORD + "1);\n" +
                        "    vec3 resultColor = color.rgb;\n" +
                        "    float p = 0.0;\n" +
                        "    float t = 0.0;\n" +
                        "    if (maskColor.r > 0.0) {\n" +
                        "        vec2 step1 = vec2(0.00208, 0.0);\n" +
                        "        vec2 step2 = vec2(0.0, 0.00134);\n" +
                        "        vec3 sumColor = vec3(0.0, 0.0, 0.0);\n" +
                        "        for (t = -2.0; t < 2.5; t += 1.0) {\n" +
                        "            for (p = -2.0; p < 2.5; p += 1.0) {\n" +
                        "                sumColor += texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0 + t * step1 + p * step2).rgb;\n" +
                        "            }\n" +
                        "        }\n" +
                        "        sumColor = sumColor * 0.04;\n" +
                        "        sumColor = clamp(sumColor + (color.rgb - sumColor) * 3.0, 0.0, 1.0);\n" +
                        "        sumColor = max(color.rgb, sumColor);\n" +
                        "        resultColor = mix(color.rgb, sumColor, intensity * maskColor.a);\n" +
                        "    }\n" +
                        "    gl_FragColor = vec4(resultColor, 1.0);\n" +
                        "}\n")
    }

    /**
     * Resetting imgTexture to 0 makes a later passShaderDrawParams create a fresh texture instead
     * of refilling a deleted id.
     */
    override fun destroy() {
        super.destroy()
        if (imgTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(imgTexture), 0)
            imgTexture = 0
        }

    }
}
