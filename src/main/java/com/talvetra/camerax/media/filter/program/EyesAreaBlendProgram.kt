/*
 * Blends an eye-area image over a face through a mesh built from 137 face landmarks, with a
 * selectable blend mode and strength. setFaceParameter, setValue, setAreaPath, setLookupPath and
 * setMode only store state. passShaderDrawParams turns the two paths into GL textures on demand,
 * then registers the face coordinates, the template landmarks and three textures. passShaderValues
 * uploads the intensity and the mode integer. The fragment shader mixes the base pixel toward the
 * blended result by intensity, or leaves it unchanged when the mode is 0, and destroy deletes both
 * textures.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

/**
 * The base class receives the triangle indexes of the FACE_137 triangulation, which faceIndexes
 * computes while the constructor runs.
 */
class EyesAreaBlendProgram : BasicElementsProgram(faceIndexes(), 3, 2), IntensityInterface, SingleFaceParameterInterface {

    /**
     * These two names must match the uniforms declared in getSubFrameShader.
     */
    private val INTENSITY = "intensity"
    private val TYPE = "type"
    // 滤镜类型
    private val OVERLAY = "Overlay"
    private val MULTIPLY = "Multiply"
    private val SOFTLIGHT = "SoftLight"
    private val NORMAL = "Normal"
    private val LIGHTNESSLOOKUP = "LightnessLookup"

    /**
     * 0 selects the shader's pass-through branch; 1 to 5 select the blend modes assigned by
     * setMode.
     */
    private var mMode: Int = 0
    private var mFaceParameter: FaceParameter? = null
    private var mIntensityHandle = 0
    private var mTypeHandle = 0
    private var mIntensity = 0f
    /**
     * Set when a path setter runs so initTexture decodes that image again; initTexture clears each
     * flag only after a reload, which requires a non-empty path.
     */
    private var changeEyesAreaPath = false
    private var changeLookupPath = false
    private var mEyesAreaPath = ""
    private var mLookupPath = ""
    /**
     * Texture ids; 0 means the texture has not been created yet.
     */
    private var mEyesAreaBlendTexture: Int = 0
    private var mLookupTexture: Int = 0

    /**
     * Both paths must be non-empty, even though the shader samples the lookup texture only in mode
     * 5; passShaderDrawParams also relies on mFaceParameter being non-null once this passes.
     */
    override fun isDrawable(): Boolean {
        return mFaceParameter != null && mEyesAreaPath.isNotEmpty() && mLookupPath.isNotEmpty()
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    /**
     * Used as the mix weight in the shader: 0 keeps the base pixel and 1 gives the full blended
     * color.
     */
    override fun setValue(value: Float) {
        this.mIntensity = value
    }

    fun setAreaPath(eyeAreaPath: String) {
        this.mEyesAreaPath = eyeAreaPath
        changeEyesAreaPath = true
    }

    fun setLookupPath(lookupPath: String) {
        this.mLookupPath = lookupPath
        changeLookupPath = true
    }

    /**
     * uCb is the base image at coordinate set 0, and uCf is the eye-area image at set 1. Mode 5
     * looks up each channel in the third texture, with x taken from uCf and y from uCb, mapped to
     * texel centers of a 256-wide grid: value 0 gives 0.5/256 and value 1 gives 255.5/256. Any
     * other mode value returns uCb before the intensity mix.
     */
    override fun getSubFrameShader(): String = "precision highp float;\n" +
            "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
            "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n" +
            "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2;\n" +
            "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
            "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n" +
            "uniform float intensity;\n" +
            "uniform int type;\n\n" + FilterMethodHelper.unpremultiply() + "\n" + FilterMethodHelper.premultiply() + "\n" + FilterMethodHelper.normalBlend() + "\n" + FilterMethodHelper.blendBaseAlpha() +
            "\n" + FilterMethodHelper.overlayBlendSingleChannel() +
            "\n" + FilterMethodHelper.overlayBlend() +
            "\n" + FilterMethodHelper.multiplyBlend() +
            "\n" + FilterMethodHelper.softLightBlendSingleChannelD() +
            "\n" + FilterMethodHelper.softLightBlendSingleChannel() +
            "\n" + FilterMethodHelper.softLightBlend() +
            "void main() {\n" +
            "    vec4 uCb = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
            "    vec4 uCf = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1, " + OpenGLRenderConstants.VARYING_TEXCOORD + "1);\n" +
            "    vec4 blendedColor;\n" +
            "    if (type == 1) {\n" +
            "        blendedColor = overlayBlend(uCb, uCf);\n" +
            "    } else if (type == 2) {\n" +
            "        blendedColor = multiplyBlend(uCb, uCf);\n" +
            "    } else if (type == 3) {\n" +
            "        blendedColor = softLightBlend(uCb, uCf);\n" +
            "    } else if (type == 4) {\n" +
            "        blendedColor = normalBlend(uCb, uCf);\n" +
            "    } else if (type == 5) {\n" +
            "        vec4 c;\n" +
            "        c.r = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2, vec2((uCf.r * 255.0 + 0.5) / 256.0, (uCb.r * 255.0 + 0.5) / 256.0)).r;\n" +
            "        c.g = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2, vec2((uCf.g * 255.0 + 0.5) / 256.0, (uCb.g * 255.0 + 0.5) / 256.0)).g;\n" +
            "        c.b = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2, vec2((uCf.b * 255.0 + 0.5) / 256.0, (uCb.b * 255.0 + 0.5) / 256.0)).b;\n" +
            "        c.a = uCf.a;\n" +
            "        blendedColor = normalBlend(uCb, c);\n" +
            "    } else {\n" +
            "        gl_FragColor = uCb;\n" +
            "        return;\n" +
            "    }\n" +
            "    gl_FragColor = mix(uCb, blendedColor, intensity);\n" +
            "}\n"

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, TYPE)
    }

    /**
     * 初始化贴纸图等
     */
    private fun initTexture() {
        // Each image is decoded only when its texture is missing or its path changed, and an
        // existing id is refilled rather than replaced.
        if (!TextUtils.isEmpty(mEyesAreaPath) && (mEyesAreaBlendTexture == 0 || changeEyesAreaPath)) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, mEyesAreaPath)
            if (mEyesAreaBlendTexture != 0) {
                TextureHelper.loadDataToTexture(mEyesAreaBlendTexture, frame)
            } else {
                mEyesAreaBlendTexture = TextureHelper.bitmapToTexture(frame)
            }
            changeEyesAreaPath = false
        }
        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookupPath)) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, mLookupPath)
            if (mLookupTexture != 0) {
                TextureHelper.loadDataToTexture(mLookupTexture, frame)
            } else {
                mLookupTexture = TextureHelper.bitmapToTexture(frame)
            }
            changeLookupPath = false
        }
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        // Textures are created before registration so that non-zero ids get registered.
        // pointVertexCoord137, pointLandMark137 and the FACE_137 source landmarks must all be
        // non-null, or the !! calls throw.
        initTexture()
        clearTris()
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)
        // Textures are registered in the order texture_in, eye-area image, lookup image.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mEyesAreaBlendTexture)
        registerTextureLocation(mLookupTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        // Uploaded with glUniform1i because the shader declares type as an int.
        GLES20.glUniform1i(mTypeHandle, mMode)
    }

    /**
     * 纹理融合的模式
     * type="Normal|Overlay|Multiply|SoftLight|LightnessLookup"
     */
    fun setMode(mode: String) {
        // Unrecognised strings, including a different case such as "overlay", map to 0, which
        // makes the shader output the base pixel unchanged.
        this.mMode = when {
            TextUtils.equals(OVERLAY, mode) -> {
                1
            }
            TextUtils.equals(MULTIPLY, mode) -> {
                2
            }
            TextUtils.equals(SOFTLIGHT, mode) -> {
                3
            }
            TextUtils.equals(NORMAL, mode) -> {
                4
            }
            TextUtils.equals(LIGHTNESSLOOKUP, mode) -> {
                5
            }
            else -> {
                0
            }
        }
    }

    /**
     * Both ids are reset to 0, so a later draw re-creates the textures instead of refilling
     * deleted ones.
     */
    override fun destroy() {
        super.destroy()
        if (mEyesAreaBlendTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mEyesAreaBlendTexture), 0)
            mEyesAreaBlendTexture = 0
        }

        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
    }

    companion object {
        /**
         * 获取所有脸型点
         */
        private fun faceIndexes(): ShortArray {
            // Runs while the superclass constructor arguments are evaluated, so a missing entity
            // or index array throws during construction.
            val triangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)
            return triangulationEntity!!.indexes!!
        }
    }

}
