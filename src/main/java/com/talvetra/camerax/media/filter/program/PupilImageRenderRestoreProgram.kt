/*
 * Redraws the input frame with its colour unchanged and alpha forced to 1.0, which reverses the
 * alpha that the mask program writes. The only drawable condition is a face parameter. Its
 * coordinate arrays come from faceArray137.
 */
package com.talvetra.camerax.media.filter.program

import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface

/**
 * 还原瞳
 *
 */
class PupilImageRenderRestoreProgram : BasicProgram(1, 1), SingleFaceParameterInterface {

    /**
     * Dereferenced with !! in passShaderDrawParams, so draws must only happen after isDrawable
     * returned true.
     */
    private var mFaceParameter: FaceParameter? = null

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null
    }

    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
                "void main() {\n" +
                "    vec4 result = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
                "    result.a = 1.0;\n" +
                "    gl_FragColor = result;\n" +
                "}\n"
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        val faceParameter = mFaceParameter!!
        // A missing faceArray137 returns before clearing, which leaves the previous triangles and
        // texture registered.
        val faceArray137 = faceParameter.faceArray137 ?: return

        // Registers two arrays, faceArray137[0] and [1], where the mask program registers three.
        // This shader declares only one sampler and one coordinate varying.
        clearTris()
        registerTriLocation(faceArray137[0])
        registerTriLocation(faceArray137[1])

        clearTextures()
        registerTextureLocation(texture_in)
    }

}
