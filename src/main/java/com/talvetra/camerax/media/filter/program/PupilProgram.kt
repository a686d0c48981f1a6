/*
 * Recolours the pupil of one eye per draw. It places a small square quad over that eye and passes
 * dark pixels inside it through a colour lookup table. Landmarks from the face parameter are
 * scaled by ratios from setMMCVInfo to position the quad, and setLeftEye chooses the eye. Four
 * textures feed the shader: the input frame, the lookup image from setLookupPath, a pupil-value
 * texture handed in through setPupilTexture, and a mask image from the resource list. isDrawable
 * must be true before drawing, and destroy frees only the two textures this class creates.
 */
package com.talvetra.camerax.media.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper

/**
 * 渲染瞳部分关键点
 *
 */
class PupilProgram : BasicProgram(4, 2), FaceDetectInterface, IntensityInterface, SingleFaceParameterInterface {

    /**
     * Uniform names. They must match the identifiers declared in the shader string, or
     * glGetUniformLocation returns -1 and the value is never set.
     */
    private val INTENSITY = "intensity"
    private val EYECLOSED = "eyeClosed"
    private val LEFTEYE = "leftEye"
    private val WIDTH = "width"
    private val HEIGHT = "height"

    private var mIntensityHandle: Int = 0
    private var mEyeClosedHandle: Int = 0
    private var mLeftEyeHandle: Int = 0
    private var mWidthHandle: Int = 0
    private var mHeightHandle: Int = 0

    /**
     * Stored as 0.7 times the value given to setValue.
     */
    private var mIntensity: Float = 0.0f
    private var mFaceParameter: FaceParameter? = null
    /**
     * Factors from landmark space to drawing space. Both stay 0 until setMMCVInfo runs, and until
     * then every landmark collapses to the origin.
     */
    private var ratioWidth: Float = 0f
    private var ratioHeight: Float = 0f
    private var mEyeClosed = false
    private var mLeftEye: Boolean = false
    /**
     * Pixel size of the lookup image. initTexture sets it after each decode, and it is passed to
     * the shader as width and height.
     */
    private var mDrawableWidth: Float = 0.toFloat()
    private var mDrawableHeight: Float = 0.toFloat()
    private var mLookupTexture = 0
    private var mPupilTexture = 0
    /**
     * Texture id supplied from outside. destroy does not delete it, so its owner must free it.
     */
    private var mPupilValueTexture = 0

    private var mLookupPath = ""
    private var mPupilPath = ""
    private var mPaths: List<String>? = null

    /**
     * The resource list is fetched once, and its first entry becomes the pupil mask path.
     * mLookupPath is only ever filled by setLookupPath, so without that call this always returns
     * false.
     */
    override fun isDrawable(): Boolean {
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadPupilResource()
        }

        if (mPupilPath.isEmpty() && mPaths != null) {
            mPupilPath = mPaths!![0]
        }

        return (mFaceParameter != null && mLookupPath.isNotEmpty() && mPupilPath.isNotEmpty())
    }

    /**
     * The shader first compares the pixel's luma with the pupil threshold. It uses Rec. 601
     * weights 0.299, 0.587 and 0.114, and reads the threshold from texture 2 at (0.5, 0.5) for the
     * left eye or (0.5, 1.5) for the right. maskS is 1 when luma minus threshold is below 0.01.
     * For example, luma 0.30 and threshold 0.35 give -0.05, so the pixel counts as pupil.
     */
    override fun getSubFrameShader(): String {

        // Pixels with all channels below 0.1 are lifted to grey 0.1 before the lookup. The
        // looked-up colour is mixed in with weight (1 - mask.r) * maskS. For example, mask.r 0.25
        // on a pupil pixel gives 0.75 of the lookup colour, and a non-pupil pixel keeps its
        // colour. eyeClosed == 1 outputs the frame unchanged.
        return "precision highp float;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2;\n" +
                "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "3;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n" +
                "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n" +
                "uniform float intensity;\n" +
                "uniform int eyeClosed;\n" +
                "uniform int leftEye;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "\n" +
                FilterMethodHelper.colorLookup2DSquareLUT() +
                "\nvoid main() {\n" +
                "    bool isLeftEye = leftEye == 1 ? true : false;\n" +
                "    vec4 color = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0, " + OpenGLRenderConstants.VARYING_TEXCOORD + "0);\n" +
                "    vec4 mask = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "3, " + OpenGLRenderConstants.VARYING_TEXCOORD + "1);\n" +
                "    vec2 pupilValueCoordinate = isLeftEye ? vec2(0.5, 0.5) : vec2(0.5, 1.5);\n" +
                "    float pupilValue = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "2, pupilValueCoordinate).r;\n" +
                "    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n" +
                "    float pupilMask = dot(color.rgb, lumCoeff) - pupilValue;\n" +
                "    float maskS = (pupilMask < 0.01 ? 1.0 : 0.0);\n" +
                "    vec4 origin = all(bvec3(color.r < 0.1, color.g < 0.1, color.b < 0.1)) ? vec4(vec3(0.1), 1.0) : color;\n" +
                "    vec4 inputColor = colorLookup2DSquareLUT(origin, 64, intensity, " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1, width, height);\n" +
                "    vec4 r = mix(color, inputColor, (1.0 - mask.r) * maskS);\n" +
                "    if (eyeClosed == 1) {\n" +
                "        gl_FragColor = color;\n" +
                "    } else {\n" +
                "        gl_FragColor = r;\n" +
                "    }\n" +
                "}\n"
    }

    /**
     * Handles are fetched after the base class sets up programHandle, so this relies on the
     * program being linked first.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, INTENSITY)
        mEyeClosedHandle = GLES20.glGetUniformLocation(programHandle, EYECLOSED)
        mLeftEyeHandle = GLES20.glGetUniformLocation(programHandle, LEFTEYE)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, WIDTH)
        mHeightHandle = GLES20.glGetUniformLocation(programHandle, HEIGHT)
    }

    /**
     * The booleans go to the shader as int uniforms, 1 or 0, because the shader tests eyeClosed ==
     * 1 and leftEye == 1.
     */
    override fun passShaderValues() {
        super.passShaderValues()

        GLES20.glUniform1f(mIntensityHandle, mIntensity)
        GLES20.glUniform1i(mEyeClosedHandle, if (mEyeClosed) 1 else 0)
        GLES20.glUniform1i(mLeftEyeHandle, if (mLeftEye) 1 else 0)
        GLES20.glUniform1f(mWidthHandle, mDrawableWidth)
        GLES20.glUniform1f(mHeightHandle, mDrawableHeight)
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * restoreDegree / 90 picks the case by parity. For 0 or 180 the quotient is even, so each
     * preview dimension is divided by the matching frame dimension. For 90 or 270 it is odd, so
     * the axes swap: ratioWidth = previewHeight / height. A negative odd quotient gives -1 in
     * Kotlin, matches neither branch, and leaves the ratios as they were.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        if (mmcvInfo == null) {
            return
        }

        val number = mmcvInfo.restoreDegree / 90
        when (number % 2) {
            0 -> {
                ratioWidth = (mmcvInfo.previewWidth.toFloat()) / (mmcvInfo.width.toFloat())
                ratioHeight = (mmcvInfo.previewHeight.toFloat()) / (mmcvInfo.height.toFloat())
            }

            1 -> {
                ratioWidth = (mmcvInfo.previewHeight.toFloat()) / (mmcvInfo.height.toFloat())
                ratioHeight = (mmcvInfo.previewWidth.toFloat()) / (mmcvInfo.width.toFloat())
            }
        }
    }

    /**
     * Scales the given value to 70%, so 1.0 becomes 0.7 and 0.5 becomes 0.35.
     */
    override fun setValue(intensity: Float) {
        mIntensity = intensity * 0.7f
    }

    fun setEyeClosed(eyeClosed: Boolean) {
        mEyeClosed = eyeClosed
    }

    fun setLeftEye(leftEye: Boolean) {
        mLeftEye = leftEye
    }

    fun setDrawable(drawableWidth: Float, drawableHeight: Float) {
        mDrawableWidth = drawableWidth
        mDrawableHeight = drawableHeight
    }

    /**
     * Textures are prepared before the geometry so that the lookup and mask ids are set by the
     * time they are registered. Only one eye is registered per call.
     */
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        initTexture()

        if (mLeftEye) {
            drawLeftEye()
        } else {
            drawRightEye()
        }
    }

    /**
     * Marks the lookup as changed so that initTexture decodes the new image into the existing
     * texture instead of keeping the old one.
     */
    fun setLookupPath(path: String) {
        mLookupPath = path

        changeLookup = true
    }

    private var changeLookup = false

    private fun initTexture() {
        // Decodes when a lookup path is set and either no texture exists yet or changeLookup is
        // true. An existing id is refilled in place, so the id registered for sampler 1 stays the
        // same.
        if (!TextUtils.isEmpty(mLookupPath) && (mLookupTexture == 0 || changeLookup)) {
            val mmFrameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mmFrameInfo, mLookupPath)

            if (mLookupTexture != 0) {
                TextureHelper.loadDataToTexture(mLookupTexture, mmFrameInfo)
            } else {
                mLookupTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
            }

            // The decoded image size becomes the width and height uniforms that the lookup
            // function receives together with 64.
            setDrawable(mmFrameInfo.width.toFloat(), mmFrameInfo.height.toFloat())
        }

        // The mask texture is only created while it is still 0, so changing mPupilPath later does
        // not reload it.
        if (mPupilTexture == 0) {
            if (!TextUtils.isEmpty(mPupilPath)) {
                val mmFrameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(mmFrameInfo, mPupilPath)

                if (mPupilTexture != 0) {
                    TextureHelper.loadDataToTexture(mPupilTexture, mmFrameInfo)
                } else {
                    mPupilTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
                }
            }
        }
    }

    private fun drawLeftEye() {
        // Resets the closed-eye flag to false on every draw of this eye.
        setEyeClosed(false)
        val faceParameter = mFaceParameter!!
        // Without landMark137 the method returns before clearing, so the previous registrations
        // stay in effect.
        val landMark137 = faceParameter.landMark137 ?: return

        // 计算方形区域vertex坐标
        // landMark137: x 坐标在 [i]，y 坐标在 [i + 137]
        val eyeCenter = PointF(landMark137[87] * ratioWidth, landMark137[224] * ratioHeight)
        // The half-size of the square is the scaled distance between landmarks 96 and 88 divided
        // by 3.6. A 72-pixel distance gives 20, so the quad is 40 by 40 around landmark 87. Both
        // half-sizes are equal, so the quad is square.
        val eyeRadiusX = Math.hypot(((landMark137[96] - landMark137[88]) * ratioWidth).toDouble(), ((landMark137[233] - landMark137[225]) * ratioHeight).toDouble()).toFloat() / 3.6f
        val eyeRadiusY = eyeRadiusX

        // The points named Top have the larger y value here.
        val leftTopPoint = PointF(eyeCenter.x - eyeRadiusX, eyeCenter.y + eyeRadiusY)
        val rightTopPoint = PointF(eyeCenter.x + eyeRadiusX, eyeCenter.y + eyeRadiusY)
        val leftBottomPoint = PointF(eyeCenter.x - eyeRadiusX, eyeCenter.y - eyeRadiusY)
        val rightBottomPoint = PointF(eyeCenter.x + eyeRadiusX, eyeCenter.y - eyeRadiusY)

        // Converts pixel positions to clip space with x flipped neither way and y inverted: x =
        // 2x/width - 1 and y = 1 - 2y/height. With width 720, x = 360 maps to 0, and y = 0 maps to
        // 1. width and height are inherited from the base program. Corners go in the order
        // leftBottom, leftTop, rightBottom, rightTop.
        val vertexCoordinate = FloatArray(8)
        vertexCoordinate[0] = 2.0f * (leftBottomPoint.x / width) - 1.0f
        vertexCoordinate[1] = 1.0f - 2.0f * (leftBottomPoint.y / height)
        vertexCoordinate[2] = 2.0f * (leftTopPoint.x / width) - 1.0f
        vertexCoordinate[3] = 1.0f - 2.0f * (leftTopPoint.y / height)
        vertexCoordinate[4] = 2.0f * (rightBottomPoint.x / width) - 1.0f
        vertexCoordinate[5] = 1.0f - 2.0f * (rightBottomPoint.y / height)
        vertexCoordinate[6] = 2.0f * (rightTopPoint.x / width) - 1.0f
        vertexCoordinate[7] = 1.0f - 2.0f * (rightTopPoint.y / height)

        // Samples the input frame at the same pixels as the quad covers: u = x/width and v = 1 -
        // y/height. With height 1280, y = 320 gives v = 0.75.
        val textureCoordinate = FloatArray(8)
        textureCoordinate[0] = leftBottomPoint.x / width
        textureCoordinate[1] = 1f - leftBottomPoint.y / height
        textureCoordinate[2] = leftTopPoint.x / width
        textureCoordinate[3] = 1f - leftTopPoint.y / height
        textureCoordinate[4] = rightBottomPoint.x / width
        textureCoordinate[5] = 1f - rightBottomPoint.y / height
        textureCoordinate[6] = rightTopPoint.x / width
        textureCoordinate[7] = 1f - rightTopPoint.y / height

        // Arrays are registered as vertices, frame coordinates, then the fixed mask coordinates
        // for this eye.
        clearTris()
        registerTriLocation(vertexCoordinate)
        registerTriLocation(textureCoordinate)
        registerTriLocation(textureCoordinateLeft)

        // The order input frame, lookup, pupil value, mask follows how the shader reads samplers 0
        // to 3.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mLookupTexture)
        registerTextureLocation(mPupilValueTexture)
        registerTextureLocation(mPupilTexture)
    }

    private fun drawRightEye() {
        setEyeClosed(false)
        val faceParameter = mFaceParameter!!
        val landMark137 = faceParameter.landMark137 ?: return

        // Uses the same construction as the left eye. The centre is landmark 104 (y at 241), and
        // the size comes from landmarks 105 and 113.
        val eyeCenter = PointF(landMark137[104] * ratioWidth, landMark137[241] * ratioHeight)
        val eyeRadiusX = Math.hypot(((landMark137[105] - landMark137[113]) * ratioWidth).toDouble(), ((landMark137[242] - landMark137[250]) * ratioHeight).toDouble()).toFloat() / 3.6f
        val eyeRadiusY = eyeRadiusX

        val leftTopPoint = PointF(eyeCenter.x - eyeRadiusX, eyeCenter.y + eyeRadiusY)
        val rightTopPoint = PointF(eyeCenter.x + eyeRadiusX, eyeCenter.y + eyeRadiusY)
        val leftBottomPoint = PointF(eyeCenter.x - eyeRadiusX, eyeCenter.y - eyeRadiusY)
        val rightBottomPoint = PointF(eyeCenter.x + eyeRadiusX, eyeCenter.y - eyeRadiusY)

        val vertexCoordinate = FloatArray(8)
        vertexCoordinate[0] = 2.0f * (leftBottomPoint.x / width) - 1.0f
        vertexCoordinate[1] = 1.0f - 2.0f * (leftBottomPoint.y / height)
        vertexCoordinate[2] = 2.0f * (leftTopPoint.x / width) - 1.0f
        vertexCoordinate[3] = 1.0f - 2.0f * (leftTopPoint.y / height)
        vertexCoordinate[4] = 2.0f * (rightBottomPoint.x / width) - 1.0f
        vertexCoordinate[5] = 1.0f - 2.0f * (rightBottomPoint.y / height)
        vertexCoordinate[6] = 2.0f * (rightTopPoint.x / width) - 1.0f
        vertexCoordinate[7] = 1.0f - 2.0f * (rightTopPoint.y / height)

        val textureCoordinate = FloatArray(8)
        textureCoordinate[0] = leftBottomPoint.x / width
        textureCoordinate[1] = 1f - leftBottomPoint.y / height
        textureCoordinate[2] = leftTopPoint.x / width
        textureCoordinate[3] = 1f - leftTopPoint.y / height
        textureCoordinate[4] = rightBottomPoint.x / width
        textureCoordinate[5] = 1f - rightBottomPoint.y / height
        textureCoordinate[6] = rightTopPoint.x / width
        textureCoordinate[7] = 1f - rightTopPoint.y / height

        clearTris()
        registerTriLocation(vertexCoordinate)
        registerTriLocation(textureCoordinate)
        // textureCoordinateRight is used here, so the right eye reads the mask with its axes
        // swapped relative to the left.
        registerTriLocation(textureCoordinateRight)

        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mLookupTexture)
        registerTextureLocation(mPupilValueTexture)
        registerTextureLocation(mPupilTexture)
    }

    /**
     * A null id is ignored and the previous texture id is kept.
     */
    fun setPupilTexture(pupilTextureId: Int?) {
        if (pupilTextureId == null) {
            return
        }
        mPupilValueTexture = pupilTextureId
    }

    /**
     * Deletes only the lookup and mask textures created in initTexture and zeroes them, so a later
     * draw would recreate them. mPupilValueTexture is left alone.
     */
    override fun destroy() {
        super.destroy()
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }

        if (mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }
    }

    /**
     * Mask coordinates for the corners in vertex order leftBottom, leftTop, rightBottom, rightTop.
     * Here u follows the quad's vertical axis and v its horizontal one.
     */
    var textureCoordinateLeft = floatArrayOf(
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
    )

    /**
     * Swaps the middle two pairs of the left-eye array, so u follows the horizontal axis and v the
     * vertical. The mask is therefore transposed between the two eyes.
     */
    var textureCoordinateRight = floatArrayOf(
            0f, 0f,
            0f, 1f,
            1f, 0f,
            1f, 1f
    )

}
