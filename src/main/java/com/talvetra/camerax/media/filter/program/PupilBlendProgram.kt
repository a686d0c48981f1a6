package com.talvetra.camerax.media.filter.program

import android.graphics.PointF
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.util.StringUtils
import com.dorviria.mcamera.util.TextureHelper

/**
 * 描述：贴瞳贴图
 */
class PupilBlendProgram : BasicProgram, FaceDetectInterface, IntensityInterface, SingleFaceParameterInterface {

    private val KEY_INTENSITY = "intensity"
    private var mIntensity = 1.0f
    private var mIntensityHandle: Int = 0

    private var isLeft: Boolean = true //是否是左边瞳

    private var mPupilPath: String = ""
    private var mPupilTexture: Int = 0
    private var isTextureChanged = false

    var textureCoordinateLeft = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1f,
        1f, 0.0f,
        1f, 1.0f)

    var textureCoordinateRight = floatArrayOf(
        0.0f, 0.0f,
        0.0f, 1f,
        1f, 0.0f,
        1f, 1.0f)

    private var mFaceParameter: FaceParameter? = null

    private var ratioWidth: Float = 0f
    private var ratioHeight: Float = 0f

    constructor(): super(2, 2) {
        setDrawType(GLES20.GL_TRIANGLE_STRIP)
    }

    fun setLeft(left: Boolean) {
        this.isLeft = left
    }

    fun setTexturePath(path: String) {
        mPupilPath = path
        isTextureChanged = true
    }

    override fun passShaderDrawParams() {
        super.passShaderDrawParams()
        initTexture()
        if (isLeft) {
            drawLeftPupil()
        } else {
            drawRightPupil()
        }
    }

    //画左边
    private fun drawLeftPupil() {
        val landMark = mFaceParameter!!.landMark137 ?: return

        val leftEyeCenterX = landMark[87] * ratioWidth
        val leftEyeCenterY = landMark[224] * ratioHeight

        val leftBoundingBoxRatio = 3.5f

        val leftEyeCenter = PointF(leftEyeCenterX, leftEyeCenterY)
        val eyeWidth = Math.hypot(((landMark[96] - landMark[88]) * ratioWidth).toDouble(), ((landMark[233] - landMark[225]) * ratioHeight).toDouble()).toFloat()
        val radius = eyeWidth / leftBoundingBoxRatio

        val rightTop = PointF(leftEyeCenter.x + radius, leftEyeCenter.y + radius)
        val leftTop = PointF(leftEyeCenter.x - radius, leftEyeCenter.y + radius)
        val leftBottom = PointF(leftEyeCenter.x - radius, leftEyeCenter.y - radius)
        val rightBottom = PointF(leftEyeCenter.x + radius, leftEyeCenter.y - radius)

        val vertexCoordinate = FloatArray(8)
        vertexCoordinate[0] = leftBottom.x / width * 2 - 1
        vertexCoordinate[1] = (1.0f - leftBottom.y / height * 2).toFloat()
        vertexCoordinate[2] = leftTop.x / width * 2 - 1
        vertexCoordinate[3] = (1.0f - leftTop.y / height * 2).toFloat()
        vertexCoordinate[4] = rightBottom.x / width * 2 - 1
        vertexCoordinate[5] = (1.0f - rightBottom.y / height * 2).toFloat()
        vertexCoordinate[6] = rightTop.x / width * 2 - 1
        vertexCoordinate[7] = (1.0f - rightTop.y / height * 2).toFloat()

        val vertexTextureCoordinate = floatArrayOf(
            leftBottom.x / width, (1.0f - leftBottom.y / height).toFloat(),
            leftTop.x / width, (1.0f - leftTop.y / height).toFloat(),
            rightBottom.x / width, (1.0f - rightBottom.y / height).toFloat(),
            rightTop.x / width, (1.0f - rightTop.y / height).toFloat())

        clearTris()
        registerTriLocation(vertexCoordinate)
        registerTriLocation(vertexTextureCoordinate)
        registerTriLocation(textureCoordinateLeft)

        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mPupilTexture)
    }

    //画右边
    private fun drawRightPupil() {
        val landMark = mFaceParameter!!.landMark137 ?: return

        val rightEyeCenterX = landMark[104] * ratioWidth
        val rightEyeCenterY = landMark[241] * ratioHeight

        val rightBoundingBoxRatio = 3.5f

        // for right eye
        val rightEyeCenter = PointF(
            rightEyeCenterX,
            rightEyeCenterY)
        val eyeWidth = Math.hypot(((landMark[105] - landMark[113]) * ratioWidth).toDouble(), ((landMark[242] - landMark[250]) * ratioHeight).toDouble()).toFloat()
        val radius = eyeWidth / rightBoundingBoxRatio

        val rightTop = PointF(rightEyeCenter.x + radius, rightEyeCenter.y + radius)

        val leftTop = PointF(rightEyeCenter.x - radius, rightEyeCenter.y + radius)
        val leftBottom = PointF(rightEyeCenter.x - radius, rightEyeCenter.y - radius)
        val rightBottom = PointF(rightEyeCenter.x + radius, rightEyeCenter.y - radius)

        val vertexCoordinate = FloatArray(8)
        vertexCoordinate[0] = leftBottom.x / width * 2 - 1
        vertexCoordinate[1] = (1.0f - leftBottom.y / height * 2).toFloat()
        vertexCoordinate[2] = leftTop.x / width * 2 - 1
        vertexCoordinate[3] = (1.0f - leftTop.y / height * 2).toFloat()
        vertexCoordinate[4] = rightBottom.x / width * 2 - 1
        vertexCoordinate[5] = (1.0f - rightBottom.y / height * 2).toFloat()
        vertexCoordinate[6] = rightTop.x / width * 2 - 1
        vertexCoordinate[7] = (1.0f - rightTop.y / height * 2).toFloat()

        val vertexTextureCoordinate = floatArrayOf(
            leftBottom.x / width, (1.0f - leftBottom.y / height).toFloat(),
            leftTop.x / width, (1.0f - leftTop.y / height).toFloat(),
            rightBottom.x / width, (1.0f - rightBottom.y / height).toFloat(),
            rightTop.x / width, (1.0f - rightTop.y / height).toFloat())

        clearTris()
        registerTriLocation(vertexCoordinate)
        registerTriLocation(vertexTextureCoordinate)
        registerTriLocation(textureCoordinateRight)

        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(mPupilTexture)
    }


    private fun initTexture() {
        if (StringUtils.isNotEmpty(mPupilPath) && isTextureChanged) {
            val info = MMFrameInfo()
            ImageUtils.decodeMMCVImage(info, mPupilPath)
            if (mPupilTexture != 0) {
                TextureHelper.loadDataToTexture(mPupilTexture, info)
            } else {
                mPupilTexture = TextureHelper.bitmapToTexture(info)
            }
            isTextureChanged = false
        }
    }

    override fun isDrawable(): Boolean {
        return mFaceParameter != null && StringUtils.isNotEmpty(mPupilPath)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mIntensityHandle = GLES20.glGetUniformLocation(programHandle, KEY_INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mIntensityHandle, mIntensity)
    }

    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}1;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${OpenGLRenderConstants.VARYING_TEXCOORD}1;\n" +
                "uniform float intensity;\n" +
                "\n${FilterMethodHelper.normalBlendGroup()}\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}0, ${OpenGLRenderConstants.VARYING_TEXCOORD}0);\n" +
                "    vec4 pupilColor = texture2D(${OpenGLRenderConstants.UNIFORM_TEXTUREBASE}1, ${OpenGLRenderConstants.VARYING_TEXCOORD}1);\n" +
                "    vec3 lumCoeff = vec3(0.299, 0.587, 0.114);\n" +
                "    float lightness = dot(color.rgb, lumCoeff);\n" +
                "    pupilColor.a = pupilColor.a * (1.0 - clamp(pow(lightness + 0.6, 20.0), 0.0, 1.0)) * intensity * color.a;\n" +
                "    gl_FragColor = normalBlend(vec4(color.rgb, 1.0), pupilColor);\n" +
                "}\n"
    }

    override fun setMMCVInfo(info: MMCVInfo?) {
        if (info == null) {
            return
        }

        val orientation = info.restoreDegree / 90 % 2

        when (orientation) {
            0 -> {
                ratioWidth = info.previewWidth / info.width.toFloat()
                ratioHeight = info.previewHeight / info.height.toFloat()
            }
            1 -> {
                ratioWidth = info.previewHeight / info.height.toFloat()
                ratioHeight = info.previewWidth / info.width.toFloat()
            }
        }
    }

    override fun setValue(value: Float) {
        this.mIntensity = value
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.mFaceParameter = faceParameter
    }

    override fun destroy() {
        super.destroy()
        if (mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }
    }

}
