/*
 * Draws a lip highlight: a lip triangulation from the 137-point face model is rendered with a
 * decoded lip image whose color is pushed toward white where a glow mask and a second mask allow.
 * The caller sets the face parameter and the glow mask texture id, then calls resume. isDrawable
 * fills path_img from the lipstick resource list and decides whether drawing happens.
 * passShaderDrawParams then decodes the image into a texture once and registers the per-frame
 * coordinate arrays and textures. destroy releases only the texture this class created.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.dorviria.mcamera.util.TextureHelper

/**
 * 描述：唇釉
 */
class LipsProgram : BasicElementsProgram, SingleFaceParameterInterface {

    /**
     * Set through setFaceParameter. passShaderDrawParams asserts that it and its 137-point arrays
     * are non-null, and isDrawable returns false while it is null.
     */
    var mFaceParameter: FaceParameter? = null
    private var texture_img: Int = 0
    /**
     * Supplied by the caller. isDrawable requires it to be non-zero, and destroy does not delete
     * it.
     */
    var texture_glowMask: Int = 0//高光
    var path_img: String? = null

    /**
     * Starts false, so nothing is drawn until resume is called. pause turns it off again without
     * freeing any texture.
     */
    private var isDrawLipHighLight = false


    /**
     * The `!!` calls throw if the 137-point triangulation entity or its lips entry is missing.
     */
    constructor() : super(FaceTriangulation.getTriangulation(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.lips!!, false), 3, 2) {

    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        // The texture is built only while texture_img is 0, so a later change of path_img is not
        // picked up until destroy has reset the id.
        if (texture_img == 0 && !path_img.isNullOrEmpty()) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, path_img)
            if (texture_img != 0) {
                TextureHelper.loadDataToTexture(texture_img, info)
            } else {
                texture_img = TextureHelper.bitmapToTexture(info)
            }
        }

        // Cleared and refilled on every call so the coordinates follow the face from the latest
        // setFaceParameter. The third array is the fixed source landmark set, which is the same
        // each frame.
        clearTris()
        registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        registerTriLocation(FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)!!.landmarks!!)

        // The glow mask, the decoded lip image and the incoming frame are registered in that order
        // on every call.
        clearTextures()
        registerTextureLocation(texture_glowMask)
        registerTextureLocation(texture_img)
        registerTextureLocation(texture_in)
    }

    override fun isDrawable(): Boolean {
        // Lazily takes the fourth entry of the lipstick resource list. With a null list or three
        // or fewer entries, path_img stays null, so this returns false and the load is retried on
        // the next call.
        if (path_img == null) {
            val resList = FilterResourceLoadHelper.loadLipStickResource()
            if (resList != null && resList.size > 3) {
                path_img = resList[3]
            }
        }

        return isDrawLipHighLight && texture_glowMask != 0 && path_img != null && mFaceParameter != null
    }

    /**
     * Moves the lip color toward white by glowMask.r × mask.r × clamp(luma × 1.6, 0, 1). For a lip
     * pixel of luma 0.5 with both masks at 1.0 the weight is 0.8, so the color moves 80% of the
     * way to white. Alpha is kept from the lip color.
     */
    override fun getSubFrameShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}1;\n" +
                "\n" +
                "void main(){\n" +
                "  vec4 glowMask = texture2D(inputImageTexture0, ${OpenGLRenderConstants.VARYING_TEXCOORD}0);\n" +
                "  vec4 mask = texture2D(inputImageTexture1, ${OpenGLRenderConstants.VARYING_TEXCOORD}1);\n" +
                "  vec4 lipColor = texture2D(inputImageTexture2, ${OpenGLRenderConstants.VARYING_TEXCOORD}0);\n" +
                "  gl_FragColor = vec4(mix(lipColor.rgb, vec3(1.0), glowMask.r * mask.r * clamp(dot(lipColor.rgb,vec3(0.299, 0.587, 0.114)) * 1.6, 0.0, 1.0)), lipColor.a);\n" +
                "}"
    }

    /**
     * Passes both texture coordinate attributes through unchanged. The fragment stage samples the
     * glow mask and the lip color with the first set and the mask with the second.
     */
    override fun getSubVertexShader(): String {
        return "attribute vec4 ${OpenGLRenderConstants.ATTRIBUTE_POSITION};\n" +
                "attribute vec2 ${OpenGLRenderConstants.ATTRIBUTE_TEXCOORD}0;\n" +
                "attribute vec2 ${OpenGLRenderConstants.ATTRIBUTE_TEXCOORD}1;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}1;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}0;\n" +
                "void main() {\n" +
                "  ${OpenGLRenderConstants.VARYING_TEXCOORD}0 = ${OpenGLRenderConstants.ATTRIBUTE_TEXCOORD}0;\n" +
                "  ${OpenGLRenderConstants.VARYING_TEXCOORD}1 = ${OpenGLRenderConstants.ATTRIBUTE_TEXCOORD}1;\n" +
                "   gl_Position = ${OpenGLRenderConstants.ATTRIBUTE_POSITION};\n" +
                "}\n"
    }

    fun pause() {
        isDrawLipHighLight = false
    }

    fun resume() {
        isDrawLipHighLight = true
    }

    override fun destroy() {
        super.destroy()

        // Only the texture created here is deleted. The id is reset to 0 so a later
        // passShaderDrawParams decodes the image again.
        if (texture_img != 0) {
            val texture = intArrayOf(texture_img)
            GLES20.glDeleteTextures(1, texture, 0)
            texture_img = 0
        }
    }

}
