package com.talvetra.camerax.media.filter.beautiful

import android.graphics.PointF
import android.opengl.GLES20

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.AbsBasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.EyesProgram

import project.android.imageprocessing.d.b_2

/**
 * Description: 美眼滤镜
 */
class BigEyeFilter : BasicProgramFilter(), FaceDetectInterface {
    var mmcvInfo: MMCVInfo? = null
    var faceParameters: Collection<FaceParameter>? = null

    var isCapturing = false
    //左右眼中心都是通过关键点平均算的
    var centerLeft = floatArrayOf(0.0f, 0.0f)
    var centerRight = floatArrayOf(0.0f, 0.0f)
    //控制半径
    var radiusLeft = 0.0f
    var radiusRight = 0.0f
    //缩放，调整美眼大小
    var scale = 0.0f
    //倾斜角
    var roll = 0.0f
    //眼睛高度系数
    var eyeHeightScale= 0f
    //左右眼坐标
    val leftLandmarkA = PointF(0f, 0f)
    val rightLandmarkA = PointF(0f, 0f)
    val leftLandmarkB = PointF(0f, 0f)
    val rightLandmarkB = PointF(0f, 0f)

    val eyesProgram: EyesProgram by lazy {
        EyesProgram()
    }

    init {
        eyesProgram.setDrawType(GLES20.GL_TRIANGLES)
        addProgram(eyesProgram)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
    }

    override fun isDrawProgram(): Boolean {
        val tempFaceParameters = faceParameters
        return !(isCapturing || tempFaceParameters == null || tempFaceParameters.isEmpty())
    }

    /**
     * Replaces the whole draw list with the one shared eyesProgram, added once per face, so
     * programPassShaderValues is called with index 0 to size-1. The !! needs faceParameters to be
     * set, and isDrawProgram returns false when it is null.
     */
    override fun adjustDrawProgram(drawlist: MutableList<AbsBasicProgram>) {
        super.adjustDrawProgram(drawlist)
        drawlist.clear()
        val num = faceParameters!!.size
        for (i in 0 until num) {
            drawlist.add(eyesProgram)
        }
    }

    /**
     * Reconfigures the single shared eyesProgram for the face at this index. If the triangles,
     * landmarks or mmcvInfo are missing, nothing is written and the program keeps the previous
     * face's values.
     */
    override fun programPassShaderValues(program: BasicProgram, index: Int) {
        val faceParameter = faceParameters!!.elementAt(index)
        val tris = faceParameter.faceArray
        val landMark104 = faceParameter.landMark104
        val tempMMCV = mmcvInfo
        if (tris != null && tris.isNotEmpty() && landMark104 != null && landMark104.isNotEmpty() &&
                tempMMCV != null) {
            val ratiox: Float
            val ratioy: Float
            // Scales landmarks from detection size to preview size and swaps the axes for quarter
            // turns. For example, restoreDegree 90 gives 1, so ratiox is previewHeight / height:
            // 1280 / 640 = 2. An unlisted quotient, such as 4, falls back to the unrotated ratios.
            when (tempMMCV.restoreDegree / 90) {
                0, 2 -> {
                    ratiox = tempMMCV.previewWidth.toFloat() / tempMMCV.width
                    ratioy = tempMMCV.previewHeight.toFloat() / tempMMCV.height
                }
                1, 3 -> {
                    ratiox = tempMMCV.previewHeight.toFloat() / tempMMCV.height
                    ratioy = tempMMCV.previewWidth.toFloat() / tempMMCV.width
                }
                else -> {
                    ratiox = tempMMCV.previewWidth.toFloat() / tempMMCV.width
                    ratioy = tempMMCV.previewHeight.toFloat() / tempMMCV.height
                }
            }
            // Each y value is read 104 entries after its x value, so 39 pairs with 143 and 45
            // pairs with 149.
            leftLandmarkA.x = landMark104[39] * ratiox
            leftLandmarkA.y = landMark104[143] * ratioy
            rightLandmarkA.x = landMark104[45] * ratiox
            rightLandmarkA.y = landMark104[149] * ratioy
            // 左中心点
            centerLeft[0] = (leftLandmarkA.x + rightLandmarkA.x) / 2.0f
            // The centre is the midpoint of the two points, with y flipped against the filter
            // height. With height 1000 and a y midpoint of 300, the result is 700.
            centerLeft[1] = height - (leftLandmarkA.y + rightLandmarkA.y) / 2.0f
            leftLandmarkB.x = landMark104[51] * ratiox
            leftLandmarkB.y = landMark104[155] * ratioy
            rightLandmarkB.x = landMark104[57] * ratiox
            rightLandmarkB.y = landMark104[161] * ratioy
            // 右中心点
            centerRight[0] = (leftLandmarkB.x + rightLandmarkB.x) / 2.0f
            centerRight[1] = height - (leftLandmarkB.y + rightLandmarkB.y) / 2.0f
            // 半径
            val radiusLeft =
                Math.hypot(
                    (leftLandmarkA.x - rightLandmarkA.x).toDouble(),
                    (leftLandmarkA.y - rightLandmarkA.y).toDouble()
                )
            val radiusRight =
                Math.hypot(
                    (leftLandmarkB.x - rightLandmarkB.x).toDouble(),
                    (leftLandmarkB.y - rightLandmarkB.y).toDouble()
                )
            val radius = (radiusLeft + radiusRight) / 2.0
            //人脸偏转角度越大，效果越弱
            val faceAngle =
                Math.min(Math.abs(faceParameter.eulerAngles!![1]) / 60.0, 1.0)
            val scaleValue = 1 - faceAngle
            //眼睛大小，通过人脸角度调整眼睛大小
            scale =
                ((faceParameter.xCameraWarpLevelParams.eye_size_ * 0.2f).toDouble() *
                        Math.exp(scaleValue - 1.0))
                            .toFloat()
            //眼睛高度
            eyeHeightScale = ((faceParameter.xCameraWarpLevelParams.eyeHeight * 0.2f) *
                    Math.exp(scaleValue - 1.0))
                    .toFloat()
            //图像绕z轴的旋转，即人脸地旋转
            val PI = 3.141592653589793
            // Converts degrees to radians, so 90 becomes π/2.
            roll = (faceParameter.eulerAngles!![2] / 360 * PI * 2).toFloat()
            this.radiusLeft = (0.8 * radius).toFloat()
            this.radiusRight = this.radiusLeft
            // eyesProgram receives references to these same arrays, so later writes to centerLeft
            // or centerRight also change what it holds.
            eyesProgram.centerLeft = centerLeft
            eyesProgram.centerRight = centerRight
            eyesProgram.radiusLeft = this.radiusLeft
            eyesProgram.radiusRight = this.radiusRight
            eyesProgram.scale = scale
            eyesProgram.roll = roll
            eyesProgram.eyeHeightScale = eyeHeightScale
            // The triangle and texture lists are cleared before registering, so registrations from
            // an earlier face or frame do not accumulate.
            eyesProgram.clearTris()
            // 坐标顶点
            eyesProgram.registerTriLocation(tris[0])
            eyesProgram.registerTriLocation(tris[1])
            eyesProgram.clearTextures()
            eyesProgram.registerTextureLocation(texture_in)
        }
    }

    override fun newTextureReady(texturelocationIn: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texturelocationIn, source, newData)
    }

    /**
     * Stores the caller's collection reference. Its size decides how many eye passes are drawn.
     */
    fun setFaceParameter(faceParameters: Collection<FaceParameter>?) {
        this.faceParameters = faceParameters
    }

    override fun destroy() {
        super.destroy()
        mmcvInfo = null
    }
}
