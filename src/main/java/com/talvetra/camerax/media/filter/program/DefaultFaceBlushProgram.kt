/*
 * Tints a face region by passing each source channel through a lookup texture keyed by a chosen
 * color, weighted by a blush mask image. Callers set the face parameter, intensity, color and the
 * two image paths, and isDrawable gates drawing on all but the color. On each draw
 * passShaderDrawParams lazily decodes both images into GL textures, registers three entries of
 * faceArray137, and binds frame, mask and lookup as samplers 0, 1 and 2. destroy deletes the two
 * textures.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.dorviria.mcamera.util.TextureHelper

class DefaultFaceBlushProgram : BasicProgram(3, 2), IntensityInterface, SingleFaceParameterInterface {

    var intensity: Float = 0F
    var handleColor: Int = 0
    var handleIntensity: Int = 0
    /**
     * The paths are read only while the matching texture is 0, so changing a path after loading
     * has no effect until destroy resets that texture.
     */
    var mLookupPath: String? = null
    var mFaceBlushPath: String? = null
    /**
     * 0 means not yet uploaded; initTexture and destroy both test for it.
     */
    var mLookupTexture: Int = 0
    var mFaceBlushTexture: Int = 0
    var mFaceParameter: FaceParameter? = null

    /**
     * RGBA in 0..1. The RGB picks the lookup column and the alpha scales the blend factor together
     * with intensity.
     */
    var color: FloatArray = FloatArray(4)

    companion object {
        val UNIFORM_COLOR = "color"
        val UNIFORM_INTENSITY = "intensity"
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun setValue(intensity: Float) {
        this.intensity = intensity
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null && !TextUtils.isEmpty(mLookupPath) && !TextUtils.isEmpty(mFaceBlushPath)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        handleColor = GLES20.glGetUniformLocation(programHandle, UNIFORM_COLOR)
        handleIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    private fun initTexture() {
        // Each image is decoded and uploaded at most once per texture lifetime, on the first draw
        // that finds its path set.
        if (!TextUtils.isEmpty(mLookupPath) && mLookupTexture == 0) {
            val mFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mFrameInfo, mLookupPath)
            mLookupTexture = TextureHelper.bitmapToTexture(mFrameInfo)
        }
        if (!TextUtils.isEmpty(mFaceBlushPath) && mFaceBlushTexture == 0) {
            val mFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mFrameInfo, mFaceBlushPath)
            mFaceBlushTexture = TextureHelper.bitmapToTexture(mFrameInfo)
        }
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        initTexture()
        clearTris()
        // isDrawable checks only mFaceParameter, so a null faceArray137 or fewer than three
        // entries throws here.
        registerTriLocation(mFaceParameter!!.faceArray137!![0])
        registerTriLocation(mFaceParameter!!.faceArray137!![1])
        registerTriLocation(mFaceParameter!!.faceArray137!![2])

        // The registration order sets the sampler index: frame 0, blush mask 1, lookup 2, matching
        // the shader's samplers.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mFaceBlushTexture)
        registerTextureLocation(mLookupTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleIntensity, intensity)
        GLES20.glUniform4f(handleColor, color[0], color[1], color[2], color[3])
    }

    override fun getSubFrameShader(): String {
        // The blend factor is mask red * color.a * intensity. Each channel reads the lookup at x
        // from the color channel and y from the source channel. (v * 255 + 0.5) / 256 hits texel
        // centers on a 256-texel axis: v = 0 gives 0.5/256 and v = 1 gives 255.5/256. The frame is
        // mixed toward the lookup result by the factor and keeps its own alpha.
        return "precision highp float;\n" +
                "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}1;\n" +
                "uniform sampler2D ${BasicProgram.UNIFORM_TEXTUREBASE}2;\n" +
                "uniform vec4 color;\n" +
                "uniform float intensity;\n" +
                "varying vec2 ${BasicProgram.VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${BasicProgram.VARYING_TEXCOORD}1;\n" +
                "void main(){\n" +
                "\tvec4 backgroundColor = texture2D(inputImageTexture0, ${BasicProgram.VARYING_TEXCOORD}0);\n" +
                "\tvec4 materialColor = texture2D(inputImageTexture1, ${BasicProgram.VARYING_TEXCOORD}1);\n" +
                "    vec4 srcColor = backgroundColor;\n" +
                "    float factor = materialColor.r * color.a * intensity;\n" +
                "    vec4 lutColor;\n" +
                "    lutColor.r = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}2, vec2((color.r * 255.0 + 0.5)/256.0, (srcColor.r * 255.0 + 0.5)/256.0)).r;\n" +
                "    lutColor.g = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}2, vec2((color.g * 255.0 + 0.5)/256.0, (srcColor.g * 255.0 + 0.5)/256.0)).g;\n" +
                "    lutColor.b = texture2D(${BasicProgram.UNIFORM_TEXTUREBASE}2, vec2((color.b * 255.0 + 0.5)/256.0, (srcColor.b * 255.0 + 0.5)/256.0)).b;\n" +
                "    lutColor.a = srcColor.a;\n" +
                "    gl_FragColor = vec4(mix(srcColor.rgb,lutColor.rgb,factor), srcColor.a);\n" +
                "}"
    }

    override fun destroy() {
        super.destroy()
        // Each texture is deleted and zeroed, so a later draw would decode it again from its path.
        if (mLookupTexture != 0) {
            var tempTexture = intArrayOf(mLookupTexture)
            GLES20.glDeleteTextures(1, tempTexture, 0)
            mLookupTexture = 0
        }

        if (mFaceBlushTexture != 0) {
            var tempTexture = intArrayOf(mFaceBlushTexture)
            GLES20.glDeleteTextures(1, tempTexture, 0)
            mFaceBlushTexture = 0
        }
    }
}
