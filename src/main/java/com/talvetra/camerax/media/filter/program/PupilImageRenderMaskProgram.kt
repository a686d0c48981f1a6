/*
 * Draws the input frame through a mask image, so each output pixel keeps the frame's colour but
 * takes its alpha from the mask's red channel. The mask path is looked up lazily in isDrawable.
 * The mask texture is decoded and uploaded on the first passShaderDrawParams call that finds the
 * file, and destroy frees it. The geometry comes from the face parameter's faceArray137 arrays.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper

/**
 * 渲染玻璃瞳
 *
 */
class PupilImageRenderMaskProgram : BasicProgram(2, 2), SingleFaceParameterInterface {

    /**
     * Set through setFaceParameter. The draw code dereferences it with !!, so isDrawable must have
     * returned true before drawing, or a null here throws.
     */
    private var mFaceParameter: FaceParameter? = null
    /**
     * GL texture id of the decoded mask. 0 means it is not created yet, and destroy resets it to 0
     * so a later draw can build it again.
     */
    private var mMaskTexture: Int = 0
    private var mMaskPath = ""

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * The resource path is looked up only while it is still empty, so an empty result is retried
     * on every call until one is found.
     */
    override fun isDrawable(): Boolean {
        if (mMaskPath.isEmpty()) {
            mMaskPath = FilterResourceLoadHelper.loadPupilMaskResource()
        }
        return (mFaceParameter != null && mMaskPath.isNotEmpty())
    }

    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n" +
                "void main() {\n" +
                "    vec4 result = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
                "    vec4 mask = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1, " + OpenGLRenderConstants.VARYING_TEXCOORD + "1);\n" +
                "    result.a = mask.r;\n" +
                "    gl_FragColor = result;\n" +
                "}\n"
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        initTexture()

        val faceParameter = mFaceParameter!!
        // Without faceArray137 the method returns before clearTris and clearTextures, so whatever
        // was registered earlier stays registered.
        val faceArray137 = faceParameter.faceArray137 ?: return

        clearTris()
        registerTriLocation(faceArray137[0])
        registerTriLocation(faceArray137[1])
        registerTriLocation(faceArray137[2])

        // Textures go in the order input frame, then mask, which matches samplers 0 and 1 as the
        // shader reads them.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mMaskTexture)
    }

    private fun initTexture() {
        // Decodes only when the file exists and no texture is held, so the image is read once per
        // texture lifetime. A missing file leaves mMaskTexture at 0 and is checked again on the
        // next draw.
        if (FileUtils.exists(mMaskPath) && mMaskTexture == 0) {
            var mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
        }
    }

    override fun destroy() {
        super.destroy()
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }

}
