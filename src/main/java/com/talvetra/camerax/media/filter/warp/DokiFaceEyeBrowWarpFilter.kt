/*
 * Turns one face's brow-thickness level into source and destination warp points, leaving every
 * other warp level at its default. isWarp gates the filter: it needs a non-null face list with at
 * least one face whose brows_thickness_ is above zero, and no capture in progress. For each face,
 * completeWarpPoint builds fresh BeautyWarpParams from mmMcvInfo and from the face's 104
 * landmarks, Euler angles and a clone of its level params. It then strips the other levels and
 * asks MMCVHelper for the points. The points are written into the inherited warpPointEntity, which
 * is returned on every call.
 */
package com.talvetra.camerax.media.filter.warp

import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams
import com.welnotec.beauty.XCameraWarpLevelParams

class DokiFaceEyeBrowWarpFilter : BaseDokiFaceWarpFilter() {
    override fun warpType(): Int {
        return TYPE_SINGLE
    }

    override fun isWarp(): Boolean {
        val faceParameter = faceParameters ?: return false
        // An empty list makes any() false, so the filter is off; a thickness of exactly zero also
        // counts as off.
        return faceParameter.any { it.xCameraWarpLevelParams.brows_thickness_ > 0 } && !isCapturing
    }

    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint {
        val warpParams = buildParams(faceParameter)
        val warpInfo = BeautyWarpInfo()
        val xCameraWarpLevelParams = XCameraWarpLevelParams()
        // Keep only the brow thickness; every other level is reset to the defaults of a fresh instance.
        for (i in warpParams.warp_level_group_.indices) {
            // Copying the thickness into the fresh instance first lets the last assignment in this
            // loop write it back unchanged, while all other fields take the fresh defaults.
            xCameraWarpLevelParams.brows_thickness_ = warpParams.warp_level_group_[i].brows_thickness_
            warpParams.warp_level_group_[i].face_width_ = xCameraWarpLevelParams.face_width_
            warpParams.warp_level_group_[i].chin_size_ = xCameraWarpLevelParams.chin_size_
            warpParams.warp_level_group_[i].chin_length_ = xCameraWarpLevelParams.chin_length_
            warpParams.warp_level_group_[i].chin_width_ = xCameraWarpLevelParams.chin_width_
            warpParams.warp_level_group_[i].eye_size_ = xCameraWarpLevelParams.eye_size_
            warpParams.warp_level_group_[i].nose_lift_ = xCameraWarpLevelParams.nose_lift_
            warpParams.warp_level_group_[i].lip_thickness_ = xCameraWarpLevelParams.lip_thickness_
            warpParams.warp_level_group_[i].lip_size_ = xCameraWarpLevelParams.lip_size_
            warpParams.warp_level_group_[i].eye_tilt_ratio_ = xCameraWarpLevelParams.eye_tilt_ratio_
            warpParams.warp_level_group_[i].eye_distance_ = xCameraWarpLevelParams.eye_distance_
            warpParams.warp_level_group_[i].nose_size_ = xCameraWarpLevelParams.nose_size_
            warpParams.warp_level_group_[i].nose_width_ = xCameraWarpLevelParams.nose_width_
            warpParams.warp_level_group_[i].nose_ridge_width_ = xCameraWarpLevelParams.nose_ridge_width_
            warpParams.warp_level_group_[i].nose_tip_size_ = xCameraWarpLevelParams.nose_tip_size_
            warpParams.warp_level_group_[i].forehead_ud_ = xCameraWarpLevelParams.forehead_ud_
            warpParams.warp_level_group_[i].mm_thin_face_ = xCameraWarpLevelParams.mm_thin_face_
            warpParams.warp_level_group_[i].brows_thickness_ = xCameraWarpLevelParams.brows_thickness_
            warpParams.warp_level_group_[i].short_face_ = xCameraWarpLevelParams.short_face_
        }
        // When the helper returns false, warpPointEntity is not touched and still holds the points
        // from the previous successful call.
        if (MMCVHelper.instance.getWarpKeyPoints(warpParams, warpInfo)) {
            warpPointEntity.srcPoints = warpInfo.src_warp_points_
            warpPointEntity.dstPoint = warpInfo.dst_warp_points_
        }
        return warpPointEntity
    }

    private fun buildParams(faceParameter: FaceParameter) : BeautyWarpParams {
        val warpParams = BeautyWarpParams()
        // mmMcvInfo must be set before this runs; each !! here throws if it is null.
        warpParams.image_width_ = mmMcvInfo!!.width
        warpParams.image_height_ = mmMcvInfo!!.height
        warpParams.is_stable_ = false
        warpParams.multifaces_switch_ = true
        warpParams.fliped_show_ = mmMcvInfo!!.isFrontCamera
        warpParams.warp_type_ = 10
        warpParams.restore_degree_ = mmMcvInfo!!.restoreDegree
        warpParams.rotate_degree_ = mmMcvInfo!!.cameraDegree
        warpParams.face_warp_gradual_switch_ = true
        // The group holds exactly one entry, so the loop in completeWarpPoint runs once; it edits
        // this clone, not faceParameter.xCameraWarpLevelParams.
        warpParams.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams.clone())
        warpParams.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        warpParams.euler_angle_ = arrayOf(faceParameter.eulerAngles)
        return warpParams
    }
}
