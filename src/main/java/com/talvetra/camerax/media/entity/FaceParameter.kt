/*
 * Holds all per-face state for one tracked face: raw and effect landmarks, derived triangulation
 * and bounding data, beauty and style parameters, and user and detection info. The array getters
 * for eye boxes and triangulations rebuild their value from pointLandMark104 or pointLandMark137
 * on every read while those are set, handing the previous array to FaceTriangulation. When the
 * landmarks are null, they return whatever was last stored. So the point landmarks must be
 * assigned before those getters are read. warpLandmark104 and warpLandmark137 pick effect or plain
 * landmarks from the recorder's effectType, and their setters discard the value.
 */
package com.talvetra.camerax.media.entity

import android.graphics.PointF
import android.graphics.RectF
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.StyleInfoBean
import com.talvetra.camerax.foundation.gui.view.entity.LabelInfoBean
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.db.FaceStyleParams
import com.talvetra.camerax.media.FaceTriangulation

/**
 * Description: 人脸检测参数
 */

class FaceParameter {

    /**
     * 眼睛的boundingbox
     */
    var eyeBoundBox: Array<RectF>? = null
        get() {
            // While pointLandMark104 is non-null, the boxes are recomputed on each read. Otherwise
            // the last computed boxes, or null, are returned unchanged, so they go stale once the
            // landmarks are cleared.
            if (pointLandMark104 != null) {
                val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(
                    FaceTriangulation.FACE_104
                )
                // Both !! operators throw a NullPointerException if the FACE_104 entity is missing
                // or has no eyesSamplePoint.
                val eyesSamplePoint = faceTriangulationEntity!!.eyesSamplePoint
                // The current landmarks, the eye sample indexes and the previous boxes go in, and
                // the result replaces the stored field.
                field = FaceTriangulation.getFaceLocalBoundingBox(pointLandMark104!!, eyesSamplePoint!!,field)
            }
            return field
        }

    /**
     * 三角剖分的index数组
     */
    var faceArray: Array<FloatArray>? = null
        get() {
            // Same pattern as eyeBoundBox, but using the FACE_104 triangulation. Both return paths
            // give the stored field.
            if (pointLandMark104 != null) {
                field = FaceTriangulation.getFaceTriangulation(
                    pointLandMark104!!,
                    FaceTriangulation.FACE_104,field
                )
                return field
            }
            return field
        }
        /**
         * Only the getter writes this field, so callers change it only by changing
         * pointLandMark104.
         */
        private set
    /**
     * 三角剖分的index数组
     */
    var faceArray137: Array<FloatArray>? = null
        get() {
            // Uses the FACE_137 layout and depends on pointLandMark137 instead of the 104-point
            // array.
            if (pointLandMark137 != null) {
                field = FaceTriangulation.getFaceTriangulation(
                    pointLandMark137!!,
                    FaceTriangulation.FACE_137,field
                )
                return field
            }
            return field
        }
        private set
    /**
     * 去透明水印时去掉牙齿
     */
    var teethArray137: Array<FloatArray>? = null
        get() {
            // Uses the FACE_137_FOR_TEETH layout. With no 137 landmarks, the previous teeth
            // triangles are kept.
            if (pointLandMark137 != null) {
                field = FaceTriangulation.getFaceTriangulation(
                    pointLandMark137!!,
                    FaceTriangulation.FACE_137_FOR_TEETH,field
                )
            }
            return field
        }
        private set

    /**
     * realmarkinfo的脸部框的index数组
     */
    var faceBoundArray: FloatArray? = null

    var faceShape: Int = 0


    /**
     * 用户信息相关
     */
    /**
     * 性别
     * 0 不明确，1 男 2 女
     */
    var gender: Int = 1
    /**
     * 年龄
     */
    var age: Int = 0
    /**
     * 是否第一次加载默认样式完毕
     */
    var isLoadDefaultStyleComplete = false
    /**
     * 参数是否已改变
     */
    var isParamsChanged = false

    /**
     * Set once the face is known (its user found or made), after which its settings apply.
     */
    var isFaceDetectComplete = false

    /**
     * The 104 landmarks in the form the face warp takes, rebuilt from landMark104 every frame.
     */
    var faceWarpLandMark104: FloatArray? = null
    /**
     * 瘦脸大眼
     */
    var xCameraWarpLevelParams = FaceBeautyParams()
    /**
     * 磨皮、美白、修容
     */
    var xCameraWarpLevelParams1 = FaceBeautyParams()
    /**
     * 滤镜妆容SKU和URL
     */
    var makeUp = MakeUp()
    /**
     *  美颜模式
     * @see BeautyStyleType
     */
    var style = BeautyStyleType.TYPE_BEAUTY_DEFAULT
    /**
     * 相当于**SKUEntityWrap**的**id**
     */
    var styleId = "none"
    /**
     * 为了用来显示对应指标的参数名称
     */
    var styleName = ""
    /**
     * 昵称
     */
    var userNickName = ""
    /**
     * 299人脸识别返回的label信息 / 样式二信息
     */
    var labelInfoBean: LabelInfoBean? = null
    /**
     * 昵称或人脸相应的档位
     */
    var xCameraWarpLevelParams2 = FaceBeautyParams()
    /**
     * 当前使用的样式信息
     */
    var styleParams = FaceStyleParams()
    /**
     * 底层用来判断当前人脸数据是默认样式平均脸还是正式样式平均脸
     * 默认样式返回-1， 正式样式1
     */
    var styleVersion = -1
    /**
     * 样式信息
     */
    var styleInfoBean: StyleInfoBean? = null

    /**
     * faceId
     */
    var faceID: Int = 0
    /**
     * 特效需要使用的104关键点数组
     */
    var effectLandMark104: FloatArray? = null
    /**
     * 特效需要使用的137关键点数组
     */
    var effectLandMark137: FloatArray? = null
    /**
     * 用于去除透明水印时处理的vertex坐标，该顶点坐标系与openGL坐标系相同，[-1,-1]到[1,1]的单位坐标系
     */
    var pointVertexCoord104: FloatArray? = null
    var pointVertexCoord137: FloatArray? = null
    /**
     * 用于去除透明水印时处理的点坐标点数组
     */
    var pointLandMark104: FloatArray? = null
    /**
     * Only while this is non-null do faceArray137 and teethArray137 rebuild on read.
     */
    var pointLandMark137: FloatArray? = null
    /**
     * 104关键点
     * 文字变脸使用
     */
    var landMark104: FloatArray? = null
    /**
     * 文字变脸使用
     */
    var landMark137: FloatArray? = null
    /**
     * 人脸欧拉角
     */
    var eulerAngles: FloatArray? = null
    /**
     * 是否有人脸锁定状态
     */
    var isHide = false
    /**
     * 是否显示动画，默认false
     */
    var showAnim = false

    /**
     * 是否异常的人脸
     */
    var isErrorFace = false

    var previewWidth = 0
    var previewHeight = 0


    /**
     * 没有组成人脸框时 显示 label信息
     */
    var isShowLable = 0

    /**
     * 人脸识别数量
     */
    var recognizeNum = 0


    /**
     * 加入上一次人脸识别的时间
     */
    var detectTime = 0L
    var createTime = 0L
    /**
     * 是否第一次识别到此脸，人脸消失1s再出现的人脸也是第一次
     */
    var isFirstDetect = false
    var userId: String = ""
    /**
     * 是否是AppDelegate设置isFirstDetect，用于美妆第一次打开默认样式
     */
    var isApplicationFirstDetect = false

    /**
     * 人脸达人所需
     */
    var skinQuality= 0f
    /**
     * 人脸达人的地址xyzwhq
     */
    var data10k: ByteArray? = null

    var data1k: FloatArray? = null

    /**
     * head_enlarge 特效下使用特效104关键点，否则使用104关键点
     * 设置无效果
     */
    var warpLandmark104: FloatArray
        get() = if (StateManager.Recorder.instance.effectType == "head_enlarge") effectLandMark104!! else landMark104!!
        set(value) {}

    /**
     * head_enlarge 特效下使用特效137关键点，否则使用137关键点
     * 设置无效果
     */
    var warpLandmark137: FloatArray?
        get() = if (StateManager.Recorder.instance.effectType == "head_enlarge") effectLandMark137 else landMark137!!
        set(warpLandmark137) {}

    /**
     * 唇彩专用
     */
    var topLeft = PointF(0f, 0f)

    /**
     * Together with topLeft, these four corners start at (0,0), and nothing in this class updates
     * them.
     */
    var topRight = PointF(0f, 0f)

    var bottomLeft = PointF(0f, 0f)

    var bottomRight = PointF(0f, 0f)

    var finderColor: String = ""
}
