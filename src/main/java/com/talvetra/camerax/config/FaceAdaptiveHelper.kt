/*
 * Measures facial proportions from a landmark array and searches in the background for warp
 * strengths that bring those proportions to per-style targets. adaptiveAdjust queues adaptive and
 * returns at once. adaptive fills one FaceBeautyParams by raising or lowering one strength in 0.05
 * steps, asking MMCVHelper to warp the landmarks after each step and measuring the warped points
 * again. Features run in a fixed order (chin, mouth, eye size, eye distance, chin height) and
 * every warp call reuses the same growing params. The finished params are sent by posting
 * UpdateFaceParameterEvent with the face's userId.
 */
package com.talvetra.camerax.config

import android.graphics.PointF
import com.talvetra.camerax.gui.bean.BeautyStyleType
import com.talvetra.camerax.gui.db.FaceBeautyParams
import com.talvetra.camerax.gui.event.UpdateFaceParameterEvent
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.executor.ThreadPools
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.XCameraWarpLevelParams
import kotlin.math.abs
import kotlin.math.sqrt

class FaceAdaptiveHelper private constructor() {

    // landmark x coordinates are at index i, y coordinates at index i + 104
    private fun getFaceWidth(faceMarks: FloatArray): Double {
        // Width is the distance between landmarks 0 and 18. Each point reads x at index i and y at
        // index i + 104; the highest index read is 189, so the array needs at least 190 entries.
        return distance(
            PointF(faceMarks[0], faceMarks[104]),
            PointF(faceMarks[18], faceMarks[122])
        )
    }

    /**
     * Height runs from landmark 9 to the midpoint of landmarks 0 and 18. For example, 0 at
     * (100,200), 18 at (300,200) and 9 at (200,400) give a midpoint of (200,200) and a height of
     * 200.
     */
    private fun getFaceHeight(faceMarks: FloatArray): Double {
        val p1 = PointF(faceMarks[9], faceMarks[113])
        val p2 = PointF(faceMarks[0], faceMarks[104])
        val p3 = PointF(faceMarks[18], faceMarks[122])
        return distance(
            p1,
            PointF(
                (p2.x + p3.x) / 2,
                (p2.y + p3.y) / 2
            )
        )
    }

    private fun distance(p1: PointF, p2: PointF): Double {
        val x = p1.x
        val y = p1.y
        val x1 = p2.x
        val y1 = p2.y
        val d = (x - x1) * (x - x1) + (y - y1) * (y - y1)
        return sqrt(abs(d).toDouble())
    }

    /**
     *下巴比例
     */
    private fun getChinRatio(faceMarks: FloatArray, faceWidth: Double): Double {
        // Span between landmarks 6 and 12 divided by face width, so the result does not depend on
        // image scale; a zero faceWidth gives Infinity or NaN.
        return distance(
            PointF(faceMarks[6], faceMarks[110]),
            PointF(faceMarks[12], faceMarks[116])
        ) / faceWidth
    }

    /**
     * 嘴型比例
     */
    private fun getMouthRatio(faceMarks: FloatArray, faceWidth: Double): Double {
        // Span between landmarks 76 and 82 divided by face width.
        return distance(
            PointF(faceMarks[76], faceMarks[180]),
            PointF(faceMarks[82], faceMarks[186])
        ) / faceWidth
    }

    /**
     * 眼距长宽比
     */
    private fun getEyeRatio(faceMarks: FloatArray, faceWidth: Double): Double {
        // Span between landmarks 39 and 45 over face width; this is compared against the eyeSize
        // target.
        return distance(
            PointF(faceMarks[39], faceMarks[143]),
            PointF(faceMarks[45], faceMarks[149])
        ) / faceWidth
    }

    /**
     * 眼距比例
     */
    private fun getEyeDistanceRatio(faceMarks: FloatArray, faceWidth: Double): Double {
        return distance(
            PointF(faceMarks[45], faceMarks[149]),
            PointF(faceMarks[51], faceMarks[155])
        ) / faceWidth
    }


    /**
     * 下巴play位置,或者鼻子与下巴的长度
     */
    private fun getChinHeightRatio(faceMarks: FloatArray, faceHeight: Double): Double {
        // Landmarks 85 to 9, divided by face height rather than width.
        return distance(
            PointF(faceMarks[85], faceMarks[189]),
            PointF(faceMarks[9], faceMarks[113])
        ) / faceHeight
    }


    /**
     * Builds the base request from the preview size with fixed flags; adaptive then adds the level
     * group, the landmarks and the Euler angles.
     */
    private fun buildBeautyWarpParams(parameter: FaceParameter): BeautyWarpParams {
        val beautyWarpParams = BeautyWarpParams()
        beautyWarpParams.apply {
            image_width_ = parameter.previewWidth
            image_height_ = parameter.previewHeight
            is_stable_ = false
            multifaces_switch_ = true
            warp_type_ = 10
        }
        return beautyWarpParams
    }

    /**
     * Returns parameter.xCameraWarpLevelParams right away, so the returned values do not contain
     * the search result; that result arrives later through UpdateFaceParameterEvent.
     */
    fun adaptiveAdjust(parameter: FaceParameter, style: Int): FaceBeautyParams {
        ThreadPools.singleExecutor.execute { adaptive(parameter, style) }
        val beautyParams = parameter.xCameraWarpLevelParams
        beautyParams.skin_smooth = parameter.xCameraWarpLevelParams.skin_smooth
        beautyParams.eyesAreaAmount = parameter.xCameraWarpLevelParams.eyesAreaAmount
        return beautyParams
    }

    /**
     * Returns without posting for any style other than LOLITA and YOUTH. A threshold of 0 turns
     * that feature off, so YOUTH adjusts only chin, mouth and eye size.
     */
    private fun adaptive(parameter: FaceParameter, styleType: Int) {
        val faceBeautyParam = FaceBeautyParams()
        val skinSmooth: Float
        val chinRatioThreshold: Float
        val mouthRatioThreshold: Float
        val eyeSize: Float
        val eyeDistanceThreshold: Float
        val chinHeightThreshold: Float
        val foreHeadUd: Float
        when (styleType) {
            BeautyStyleType.TYPE_BEAUTY_LOLITA -> {
                skinSmooth = 0.67f
                chinRatioThreshold = 0.5405405f
                mouthRatioThreshold = 0.3088803f
                eyeSize = 0.21444443f
                eyeDistanceThreshold = 0.28700128f
                chinHeightThreshold = 0.13815789f
                foreHeadUd = -0.35f
            }
            BeautyStyleType.TYPE_BEAUTY_YOUTH -> {
                skinSmooth = 0.3f
                chinRatioThreshold = 0.5660377f
                mouthRatioThreshold = 0.35185185f
                eyeSize = 0.20754717f
                eyeDistanceThreshold = 0.0f
                chinHeightThreshold = 0.0f
                foreHeadUd = 0.0f
            }
            else -> return
        }

        // Only slot 0 is used: the level group, the landmarks and the angles all describe this one
        // face.
        val beautyWarpParams = buildBeautyWarpParams(parameter)
        beautyWarpParams.warp_level_group_ = arrayOfNulls<XCameraWarpLevelParams>(1)
        beautyWarpParams.landmarks104_ = Array(1) { FloatArray(104) }
        beautyWarpParams.euler_angle_ = Array(1) { FloatArray(3) }
        beautyWarpParams.landmarks104_[0] = parameter.landMark104
        beautyWarpParams.euler_angle_[0] = parameter.eulerAngles

        // Width and height come from the unwarped landmarks and never change, so every later
        // ratio, warped or not, is divided by the same baseline.
        val faceWidth = getFaceWidth(parameter.landMark104!!)
        val faceHeight = getFaceHeight(parameter.landMark104!!)

        faceBeautyParam.skin_smooth = skinSmooth
        //下巴
        if (chinRatioThreshold > 0) {
            val chinRatio = getChinRatio(
                parameter.landMark104!!,
                faceWidth
            )
            // Example: LOLITA's target is 0.5405405 and the measured ratio is 0.60. mm_thin_face_
            // rises by 0.05 each pass until the warped ratio is at or below the target, or until
            // it has risen by 1.0 after 20 passes. If getWarpKeyPoints returns false, the step is
            // kept and the loop goes on.
            if (chinRatio > chinRatioThreshold) {
                for (i in 0..19) {
                    faceBeautyParam.mm_thin_face_ += 0.05f
                    // The same object is sent on every pass, so each warp includes every strength
                    // set so far, including earlier features.
                    beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                    val warpInfo = BeautyWarpInfo()
                    if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                        val currChinRatio = getChinRatio(warpInfo.warped_landmarks104_[0], faceWidth)
                        if (currChinRatio <= chinRatioThreshold) {
                            break
                        }
                    }
                }
            }
        }

        //嘴型
        if (mouthRatioThreshold > 0) {
            val mouthRatio = getMouthRatio(parameter.landMark104!!, faceWidth)
            // lip_size_ grows by 0.05, up to 20 times, until the warped mouth ratio is at or below
            // the target.
            if (mouthRatio > mouthRatioThreshold) {
                for (i in 0..19) {
                    faceBeautyParam.lip_size_ += 0.05f
                    beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                    val warpInfo = BeautyWarpInfo()
                    if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                        val currMouthRatio = getMouthRatio(warpInfo.warped_landmarks104_[0], faceWidth)
                        if (currMouthRatio <= mouthRatioThreshold) {
                            break
                        }
                    }
                }
            }
        }
        //眼睛长度
        if (eyeSize > 0) {
            val eyeRatio = getEyeRatio(parameter.landMark104!!, faceWidth)
            // Runs in the opposite direction: it starts only when the ratio is below the target
            // and stops once the warped ratio reaches it.
            if (eyeRatio < eyeSize) {
                for (i in 0..19) {
                    faceBeautyParam.eye_size_ += 0.05f
                    beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                    val warpInfo = BeautyWarpInfo()
                    if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                        val currEyeRatio = getEyeRatio(warpInfo.warped_landmarks104_[0], faceWidth)
                        if (currEyeRatio >= eyeSize) {
                            break
                        }
                    }
                }
            }
        }
        //眼睛间距
        if (eyeDistanceThreshold > 0) {
            // Measured on the original landmarks, not on the result of the eye size step.
            val eyeRatio = getEyeRatio(parameter.landMark104!!, faceWidth)
            // Runs only when the eye ratio is more than 0.01 above the threshold. With LOLITA's
            // 0.28700128, a ratio of 0.30 qualifies and 0.295 does not.
            if (eyeRatio - eyeDistanceThreshold > 0.01) {
                val eyeDistanceRatio = getEyeDistanceRatio(parameter.landMark104!!, faceWidth)
                // The distance ratio picks the direction. Above the threshold, eye_distance_ rises
                // until the warped ratio falls to it; otherwise it drops until the warped ratio
                // climbs to it. Each way is capped at 20 steps.
                if (eyeDistanceRatio > eyeDistanceThreshold) {
                    //展宽眼距
                    for (i in 0..19) {
                        faceBeautyParam.eye_distance_ += 0.05f
                        beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                        val warpInfo = BeautyWarpInfo()
                        if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                            val curEyeDistanceRatio = getEyeDistanceRatio(warpInfo.warped_landmarks104_[0], faceWidth)
                            if (curEyeDistanceRatio <= eyeDistanceThreshold) {
                                break
                            }
                        }
                    }
                } else {
                    //收窄眼距
                    for (i in 0..19) {
                        faceBeautyParam.eye_distance_ -= 0.05f
                        beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                        val warpInfo = BeautyWarpInfo()
                        if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                            val curEyeDistanceRatio = getEyeDistanceRatio(warpInfo.warped_landmarks104_[0], faceWidth)
                            if (curEyeDistanceRatio >= eyeDistanceThreshold) {
                                break
                            }
                        }
                    }
                }
            }
        }
        //下颌
        if (chinHeightThreshold > 0) {
            val chinHeightRatio =
                getChinHeightRatio(parameter.landMark104!!, faceHeight)
            // chin_length_ rises in 0.05 steps until the warped ratio, measured against the fixed
            // face height, is at or below the target.
            if (chinHeightRatio > chinHeightThreshold) {
                for (i in 0..19) {
                    faceBeautyParam.chin_length_ += 0.05f
                    beautyWarpParams.warp_level_group_[0] = faceBeautyParam
                    val warpInfo = BeautyWarpInfo()
                    if (MMCVHelper.instance.getWarpKeyPoints(beautyWarpParams, warpInfo)) {
                        val curChinHeightRatio =
                            getChinHeightRatio(warpInfo.warped_landmarks104_[0], faceHeight)
                        if (curChinHeightRatio <= chinHeightThreshold) {
                            break
                        }
                    }
                }
            }
        }
        // The forehead value is set directly with no measurement; 0 leaves the field as it was
        // when FaceBeautyParams was constructed.
        if (foreHeadUd != 0f) {
            faceBeautyParam.forehead_ud_ = foreHeadUd
        }
        EventPoster.post(UpdateFaceParameterEvent(faceBeautyParam, parameter.userId))
    }

    companion object {
        private var INSTANCE: FaceAdaptiveHelper? = null
        /**
         * Creates the instance lazily; the null check is repeated inside the lock so two threads
         * that both pass the first check still create only one instance.
         */
        val instance: FaceAdaptiveHelper
            get() {
                if (INSTANCE == null) {
                    synchronized(FaceAdaptiveHelper::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE =
                                FaceAdaptiveHelper()
                        }
                    }
                }
                return INSTANCE!!
            }
    }

}
