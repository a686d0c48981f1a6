/*
 * Renders a teeth-whitening pass for one face: the input is drawn through face-mesh triangles,
 * recolored through a lookup-table image and blended back through a mask image. isDrawable must
 * run first so the image paths exist. passShaderDrawParams then decodes both images once into
 * textures, registers this face's triangle coordinates and binds the input, mask and table
 * textures. destroy deletes the two textures so that a later draw rebuilds them.
 */
package com.talvetra.camerax.media.filter.beautiful

import android.opengl.GLES20

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

/**
 * Triangle indexes come from the FACE_137 triangulation, and the !! calls throw at construction if
 * that entry or its indexes are missing.
 */
class CXTeethProgram : BasicElementsProgram(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_137)!!.indexes!!,
    3,2), SingleFaceParameterInterface {

    /**
     * These names are used both in the shader source and in the glGetUniformLocation lookups, so
     * if one side changes, the handle becomes -1 and the uniform is never set.
     */
    val INTENSITY = "intensity"
    private var mIntensityHandle = 0

    val LUTDIMENSION = "LUTDimension"
    private var mLUTDimensionHandle = 0

    val WIDTH = "width"
    private var mWidthHandle:Int = 0

    val HEIGHT = "height"
    private var mHeightHandle:Int = 0

    private var mFaceParameter: FaceParameter? = null
    private var mTeethWhiten: Float = 0f
    private var mPaths : List<String>?=null // [0] LUT image, [1] mask image

    fun setTeethWhiten(teethWhiten: Float) {
        this.mTeethWhiten = teethWhiten
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter;
    }

    private var mMaskTexture = 0
    private var mLutTexture = 0
    private var mDrawWidth = 0
    private var mDrawHeight = 0

    /**
     * Each texture is created only while its id is 0, so decoding runs once until destroy resets
     * the ids; mPaths must hold at least two entries here.
     */
    private fun initTexture() {
        if (mMaskTexture == 0) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame,mPaths!![1])
            mMaskTexture = TextureHelper.bitmapToTexture(frame)
        }

        if (mLutTexture == 0) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame,mPaths!![0])
            mLutTexture = TextureHelper.bitmapToTexture(frame)
            // The table image's size, not the frame's, becomes the width and height uniforms
            // passed to the lookup function.
            mDrawWidth = frame.width
            mDrawHeight = frame.height


        }


    }


    /**
     * Sampler 0 is the input read at the first coordinate set, sampler 1 the mask read at the
     * second, and sampler 2 the table; mix by mask.r keeps the original color where the mask is 0
     * and takes the mapped color where it is 1, so 0.5 blends them evenly.
     */
    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
            "uniform sampler2D " + UNIFORM_TEXTUREBASE + "0;\n" +
            "uniform sampler2D " + UNIFORM_TEXTUREBASE + "1;\n" +
            "uniform sampler2D " + UNIFORM_TEXTUREBASE + "2;\n" +
            "varying vec2 " + VARYING_TEXCOORD + "0;\n" +
            "varying vec2 " + VARYING_TEXCOORD + "1;\n" +
            "uniform float " + INTENSITY + ";\n" +
            "uniform float " + WIDTH + ";\n" +
            "uniform float " + HEIGHT + ";\n" +
            "uniform int " + LUTDIMENSION + ";\n\n" +

            FilterMethodHelper.colorLookup2DSquareLUT() +

            "\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(" + UNIFORM_TEXTUREBASE + "0, " + VARYING_TEXCOORD + "0);\n" +
            "    vec4 inputColor = colorLookup2DSquareLUT(color, " + LUTDIMENSION + ", " + INTENSITY + ", " + UNIFORM_TEXTUREBASE + "2, " + WIDTH + ", " + HEIGHT + ");\n" +
            "    vec4 mask = texture2D(" + UNIFORM_TEXTUREBASE + "1, " + VARYING_TEXCOORD + "1);\n" +
            "    gl_FragColor = mix(color, inputColor, mask.r);\n" +
            "}"
    }

    /**
     * Both coordinate sets pass through unchanged, and position is used directly as clip-space
     * output with no matrix.
     */
    override fun getSubVertexShader(): String {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n" +
            "attribute vec2 " + ATTRIBUTE_TEXCOORD + "0;\n" +
            "attribute vec2 " + ATTRIBUTE_TEXCOORD + "1;\n" +
            "varying vec2 " + VARYING_TEXCOORD + "0;\n" +
            "varying vec2 " + VARYING_TEXCOORD + "1;\n" +
            "void main() {\n" +
            "    " + VARYING_TEXCOORD + "0 = " + ATTRIBUTE_TEXCOORD + "0;\n" +
            "    " + VARYING_TEXCOORD + "1 = " + ATTRIBUTE_TEXCOORD + "1;\n" +
            "    gl_Position = position;\n" +
            "}\n"
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mLUTDimensionHandle =
            GLES20.glGetUniformLocation(programHandle, LUTDIMENSION)
        mWidthHandle =
            GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle =
            GLES20.glGetUniformLocation(programHandle, HEIGHT)
    }

    /**
     * Loads the paths once and retries on later calls while the load keeps returning null or an
     * empty list.
     */
    override fun isDrawable(): Boolean {
        if (mPaths != null && !mPaths!!.isEmpty()) {
            //do nothing
        } else {
            mPaths = FilterResourceLoadHelper.loadTeethWhitenResource()
        }

        return mPaths != null && !mPaths!!.isEmpty()
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        initTexture()

        // Triangle data is rebuilt on every draw because the filter reuses one instance across
        // faces; the three sets follow the order of the position attribute and the two coordinate
        // attributes, and both face arrays must be non-null or the !! throws.
        clearTris()
        this.registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
        this.registerTriLocation(mFaceParameter!!.pointLandMark137!!)
        this.registerTriLocation(FaceTriangulation.getSourceLandmark(
            FaceTriangulation.FACE_137_FOR_TEETH)!!
            .landmarks!!);

        // The order here matches the samplers the fragment shader reads: input, mask, then table.
        clearTextures()
        this.registerTextureLocation(texture_in)
        this.registerTextureLocation(mMaskTexture)
        this.registerTextureLocation(mLutTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mTeethWhiten)
        GLES20.glUniform1i(mLUTDimensionHandle, 16)
        GLES20.glUniform1f(mWidthHandle, mDrawWidth.toFloat())
        GLES20.glUniform1f(mHeightHandle, mDrawHeight.toFloat())
    }


    override fun destroy() {
        super.destroy()
        // Ids go back to 0 so initTexture decodes the images again if this program is drawn after
        // destroy.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }

        if (mLutTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLutTexture), 0)
            mLutTexture = 0
        }
    }


}
