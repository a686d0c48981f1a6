/*
 * Computes face-warp points from a face's xCameraWarpLevelParams2 set, passing every level in it
 * through unchanged, whenever the face list is non-empty and no capture is running. A new
 * BeautyWarpParams and BeautyWarpInfo are made per call, and the resulting points go into the
 * inherited warpPointEntity.
 */
package com.talvetra.camerax.media.filter.warp

import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams

class ThinWarpFilter : BaseDokiFaceWarpFilter() {

    override fun warpType(): Int {
        return TYPE_SINGLE
    }

    override fun isWarp(): Boolean {
        val faceParameter = faceParameters ?: return false
        return faceParameter.isNotEmpty() && !isCapturing
    }

    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint {
        val warpParams = buildParams(faceParameter)
        val warpInfo = BeautyWarpInfo()
        // No levels are zeroed here, unlike the brow and fat filters; on failure warpPointEntity
        // keeps its earlier points.
        if (MMCVHelper.instance.getWarpKeyPoints(warpParams, warpInfo)) {
            warpPointEntity.srcPoints = warpInfo.src_warp_points_
            warpPointEntity.dstPoint = warpInfo.dst_warp_points_
        }
        return warpPointEntity
    }

    private fun buildParams(faceParameter: FaceParameter) : BeautyWarpParams {
        val warpParams = BeautyWarpParams()
        // A missing mmMcvInfo gives zero size and degrees and a flip flag of true.
        warpParams.image_width_ = mmMcvInfo?.width ?: 0
        warpParams.image_height_ = mmMcvInfo?.height ?: 0
        warpParams.is_stable_ = false
        warpParams.multifaces_switch_ = true
        warpParams.fliped_show_ = mmMcvInfo?.isFrontCamera ?: true
        warpParams.warp_type_ = 10
        warpParams.restore_degree_ = mmMcvInfo?.restoreDegree ?: 0
        warpParams.rotate_degree_ = mmMcvInfo?.cameraDegree ?: 0
        warpParams.face_warp_gradual_switch_ = true
        // Cloned so that the face's xCameraWarpLevelParams2 is not the object handed to the
        // helper.
        warpParams.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams2.clone())
        warpParams.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        warpParams.euler_angle_ = arrayOf(faceParameter.eulerAngles)
        return warpParams
    }

}
