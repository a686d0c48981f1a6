/*
 * Wipes detected faces from a frame. It first draws the second input unchanged. Then, for each
 * tracked face with a matching FaceParameter, it blends a disc taken from the first input's red
 * channel on top. setMMCVInfo must supply the detection result before drawSub, since face count,
 * landmarks and tracking ids all come from the stored MMCVInfo. It also sets the aspect-correct
 * size that distances are measured in. The type uniform switches the shader between pass-through
 * (0) and the disc draw (1).
 */
package com.talvetra.camerax.media.filter.effect.motionposter

import android.graphics.PointF
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.d_2

/**
 * 抹脸滤镜
 */
class HeadWipeFilter : d_2(2), FaceDetectInterface {

    private val KEY_CENTER = "center"
    private var mCenterHandle = 0

    private val KEY_RADIUS = "radius"
    private var mRadiusHandle = 0

    private val KEY_TEXTURESIZE = "textureSize"
    /**
     * x is fixed at 360 and y follows the frame's aspect, so shader distances use equal units on
     * both axes.
     */
    private var mTextureSize = PointF()
    private var mTextureSizeHandle = 0

    private val KEY_TYPE = "type"
    private var mType = 0
    private var mTypeHandle = 0

    private var mFaceParameters: Collection<FaceParameter>? = null

    private var mMMCVInfo: MMCVInfo? = null
    private var realWidth = 0
    private var realHeight = 0

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        // A null argument keeps the previous info, so earlier faces are still drawn.
        if (mmcvInfo == null) {
            return
        }
        mMMCVInfo = mmcvInfo
        // Quarter turns 1 and 3 swap width and height; any other quotient, e.g. 4 from
        // restoreDegree 360, keeps the previous real size.
        when (mmcvInfo.restoreDegree / 90) {
            0, 2 -> {
                realWidth = mmcvInfo.width
                realHeight = mmcvInfo.height
            }
            1, 3 -> {
                realWidth = mmcvInfo.height
                realHeight = mmcvInfo.width
            }
        }
        mTextureSize.x = 360f
        // e.g. realWidth 720 and realHeight 1280 give (360, 640).
        mTextureSize.y = mTextureSize.x / realWidth * realHeight
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mRadiusHandle = GLES20.glGetUniformLocation(programHandle, KEY_RADIUS)
        mTextureSizeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TEXTURESIZE)
        mTypeHandle = GLES20.glGetUniformLocation(programHandle, KEY_TYPE)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Set after super so the type chosen in drawSub, 0 or 1, reaches the shader.
        GLES20.glUniform1i(mTypeHandle, mType)
    }

    override fun drawSub() {
        val length = mMMCVInfo?.videoInfo?.facesinfo_?.size ?: 0
        if (length == 0) {
            // 没有人脸, 直接输出第二个输入
            mType = 0
            super.drawSub()
        } else {
            initShaderHandles()
            // Input 1 is drawn first; each matched face then blends input 0 over it by the
            // shader's alpha, so every face is wiped. Faces with no FaceParameter of the same
            // tracking id are skipped.
            mType = 0
            super.drawSub()
            mType = 1
            mFaceParameters = FilterConfigHelper.getInstance().getFaceParameters()
            GLES20.glEnable(GLES20.GL_BLEND)
            // Output alpha stays 1.
            GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE)
            for (i in 0 until length) {
                val landmarks = mMMCVInfo!!.videoInfo!!.facesinfo_[i].landmarks_96_
                val faceId = mMMCVInfo!!.videoInfo!!.facesinfo_[i].tracking_id_
                val faceParameter = mFaceParameters!!.firstOrNull { it.faceID == faceId }
                if (faceParameter != null) {
                    val imageSize = PointF(faceParameter.previewWidth.toFloat(), faceParameter.previewHeight.toFloat())

                    // 96 点关键点: 前 96 个为 x, 后 96 个为 y
                    val left = PointF(landmarks[0], landmarks[96])
                    val right = PointF(landmarks[18], landmarks[114])
                    val middle = PointF(landmarks[9], landmarks[105])

                    // Center is the midpoint of landmarks 0 and 18 over the preview size, and
                    // radius is the midpoint-to-landmark-9 distance over preview width. Left (200,
                    // 500), right (400, 500), middle (300, 620) on 720×1280 give center ≈ (0.417,
                    // 0.391) and radius ≈ 0.167. With textureSize (360, 640) the shader then uses
                    // c ≈ (150, 250) and r ≈ 60.
                    val center = FilterMethodHelper.div(FilterMethodHelper.mix(left, right, 0.5f), imageSize)
                    val radius = (FilterMethodHelper.distance(FilterMethodHelper.mix(left, right, 0.5f), middle) / imageSize.x).toFloat()

                    // Uniforms apply to the bound program, so it is bound before this face's
                    // center, radius and size are set.
                    GLES20.glUseProgram(programHandle)
                    GLES20.glUniform2f(mCenterHandle, center.x, center.y)
                    GLES20.glUniform1f(mRadiusHandle, radius)
                    GLES20.glUniform2f(mTextureSizeHandle, mTextureSize.x, mTextureSize.y)

                    passShaderValues()

                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                    // Each face draws the full quad; alpha 0 beyond 1.2r leaves those pixels
                    // unchanged.
                    disableDrawArray()
                }
            }
            // Blending is turned off so later draws are not blended.
            GLES20.glDisable(GLES20.GL_BLEND)
        }
    }

    /**
     * Type 0 passes input 1 through. Otherwise red comes from input 0 with alpha 1 inside r and 0
     * beyond 1.2r, with a linear fade between them: blended over input 1, at 1.1r each gives half.
     */
    override fun getFragmentShader(): String {
        // y is flipped before scaling, and both axes are scaled by textureSize, so the disc stays
        // round on a non-square frame.
        return """
       |precision mediump float;
       |uniform sampler2D inputImageTexture0;
       |uniform sampler2D inputImageTexture1;
       |varying vec2 textureCoordinate;
       |uniform vec2 center;
       |uniform float radius;
       |uniform vec2 textureSize;
       |uniform int type;
       |void main(){
       |    if (type == 0) {
       |        gl_FragColor = texture2D(inputImageTexture1, textureCoordinate);
       |        return;
       |    }
       |    vec2 textureCoordinate1 = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y) * textureSize;
       |    float r = radius * textureSize.x;
       |    vec2 c = center * textureSize;
       |    float d = distance(c, textureCoordinate1);
       |    float ratio;
       |    float innerRadius = r;
       |    float outerRadius = r * 1.2;
       |    if (d < innerRadius) {
       |        ratio = 1.0;
       |    } else if (d > innerRadius && d < outerRadius) {
       |        ratio = ((outerRadius - innerRadius) - (d - innerRadius)) / (outerRadius - innerRadius);
       |    } else {
       |        ratio = 0.0;
       |    }
       |    gl_FragColor = vec4(texture2D(inputImageTexture0, textureCoordinate).r, 0.0, 0.0, ratio);
       |}
       |
       """.trimMargin()
    }
}
