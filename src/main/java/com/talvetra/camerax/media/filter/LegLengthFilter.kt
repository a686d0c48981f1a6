/*
 * Turns body landmarks from MMCVInfo into warp source and destination points through MMCVHelper.
 * Every detected person's leg length is set from the intensity passed to setValue.
 * completeWarpPoint fills lazily created BodyWarpParams and BodyWarpInfo objects, which are reused
 * and overwritten on each call. It copies the result into warpPointEntity only when the helper
 * reports success. Warping is off while isCapturing is true, and the FaceParameter overload always
 * returns null.
 */
package com.talvetra.camerax.media.filter

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.warp.BaseDokiFaceWarpFilter
import com.talvetra.camerax.media.filter.warp.WarpPoint
import com.welnotec.MMJoint
import com.welnotec.beauty.BodyWarpGroup
import com.welnotec.beauty.BodyWarpInfo
import com.welnotec.beauty.BodyWarpParams

class LegLengthFilter: BaseDokiFaceWarpFilter(), IntensityInterface {

    /**
     * Written by setValue and read at the next buildParams call. It starts at 0.
     */
    var mIntensity = 0f


    val params: BodyWarpParams by lazy {
        BodyWarpParams()
    }

    /**
     * body warp res
     */
    val info: BodyWarpInfo by lazy {
        BodyWarpInfo()
    }

    override fun setValue(value: Float) {
        mIntensity = value
    }

    override fun isWarp(): Boolean {
        return !isCapturing
    }

    override fun warpType(): Int {
        return TYPE_MULTIPLE
    }

    override fun completeWarpPoint(info: MMCVInfo?): WarpPoint? {
        // Without body landmarks the result is null. When the helper fails, warpPointEntity is
        // still returned, holding whatever points it held before.
        if (info?.bodyLandData != null) {
            // Passed to buildParams as body_keypoints_, with one inner array of joints per person.
            val multi_person_ = info.bodyLandData.info.multi_person_
            val param = buildParams(info, multi_person_)
            val isSuccess = MMCVHelper.instance.getBodyWarpKeyPoints(param, this.info)
            if (isSuccess) {
                warpPointEntity.srcPoints = this.info.src_warp_points_
                warpPointEntity.dstPoint = this.info.dst_warp_points_
            }
            return warpPointEntity
        }
        return null
    }

    private fun buildParams(info: MMCVInfo, body_keypoints_: Array<Array<MMJoint>>): BodyWarpParams {
        //设置宽
        params.image_width_ = info.width
        //设置高
        params.image_height_ = info.height
        //设置是否前置
        params.fliped_show_ = info.isFrontCamera
        params.restore_degree_ = info.restoreDegree
        params.rotate_degree_ = info.cameraDegree
        params.body_warp_gradual_switch_ = false
        params.body_warp_gradual_thresh_ = 0f
        //设置骨架
        params.body_keypoints_ = body_keypoints_

        // One BodyWarpGroup is made per person, each with legs_length_ set to mIntensity. For
        // example, two people with intensity 0.4 give two groups at 0.4 each. An empty keypoint
        // array gives no groups.
        val warpGroups = Array(body_keypoints_.size) {
            BodyWarpGroup()
        }
        for (warpGroup in warpGroups) {
            warpGroup.apply {
                legs_length_ = mIntensity
            }
        }
        params.body_warp_params_group_ = warpGroups
        return params
    }

    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint? {
        return null
    }
}
