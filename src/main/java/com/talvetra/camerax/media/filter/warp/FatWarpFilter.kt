/*
 * Computes face-warp points from a face's xCameraWarpLevelParams1 set, with brow thickness and eye
 * size zeroed, whenever the face list is non-empty and no capture is running. Each call builds new
 * params and a new BeautyWarpInfo, then copies the helper's points into the inherited
 * warpPointEntity.
 */
package com.talvetra.camerax.media.filter.warp

import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams

class FatWarpFilter : BaseDokiFaceWarpFilter() {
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
        // Only one level group is built, so this loop runs once per face.
        for (i in warpParams.warp_level_group_.indices) {
            warpParams.warp_level_group_[i].brows_thickness_ = 0f
            warpParams.warp_level_group_[i].eye_size_ = 0f
        }
        // If the helper fails, the returned entity still carries the earlier points.
        if (MMCVHelper.instance.getWarpKeyPoints(warpParams, warpInfo)) {
            warpPointEntity.srcPoints = warpInfo.src_warp_points_
            warpPointEntity.dstPoint = warpInfo.dst_warp_points_
        }
        return warpPointEntity
    }

    private fun buildParams(faceParameter: FaceParameter) : BeautyWarpParams {
        val warpParams = BeautyWarpParams()
        // With no mmMcvInfo, the size and both degrees fall back to 0 and the flip flag to true
        // instead of throwing.
        warpParams.image_width_ = mmMcvInfo?.width ?: 0
        warpParams.image_height_ = mmMcvInfo?.height ?: 0
        warpParams.is_stable_ = false
        warpParams.multifaces_switch_ = true
        warpParams.fliped_show_ = mmMcvInfo?.isFrontCamera ?: true
        warpParams.warp_type_ = 10
        warpParams.restore_degree_ = mmMcvInfo?.restoreDegree ?: 0
        warpParams.rotate_degree_ = mmMcvInfo?.cameraDegree ?: 0
        warpParams.face_warp_gradual_switch_ = true
        warpParams.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams1.clone())
        warpParams.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        warpParams.euler_angle_ = arrayOf(faceParameter.eulerAngles)
        return warpParams
    }
}
