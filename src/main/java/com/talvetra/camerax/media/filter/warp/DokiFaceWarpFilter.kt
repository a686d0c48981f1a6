/*
 * Computes face-warp points for one face with brow thickness and eye size forced to zero, as long
 * as the face list is non-empty and no capture is in progress. Unlike the sibling filters, it
 * keeps one lazily created BeautyWarpParams and one BeautyWarpInfo for the filter's lifetime, so
 * each call overwrites the previous call's inputs and outputs.
 */
package com.talvetra.camerax.media.filter.warp

import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.welnotec.beauty.BeautyWarpInfo
import com.welnotec.beauty.BeautyWarpParams

class DokiFaceWarpFilter : BaseDokiFaceWarpFilter() {
    /**
     * Shared by every completeWarpPoint call; buildParams sets each field it uses again on each
     * call.
     */
    val params by lazy {
        BeautyWarpParams()
    }

    val info by lazy {
        BeautyWarpInfo()
    }

    override fun warpType(): Int {
        return TYPE_SINGLE
    }

    override fun isWarp(): Boolean {
        val faceParameter = faceParameters ?: return false
        return faceParameter.isNotEmpty() && !isCapturing
    }

    override fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint {
        val warpParams = buildParams(faceParameter)
        for (i in warpParams.warp_level_group_.indices) {
            // Zeroed on the clone, so the face's own level params keep their values.
            warpParams.warp_level_group_[i].brows_thickness_ = 0f
            warpParams.warp_level_group_[i].eye_size_ = 0f
        }
        // On false, warpPointEntity keeps its previous points.
        if (MMCVHelper.instance.getWarpKeyPoints(warpParams, info)) {
            warpPointEntity.srcPoints = info.src_warp_points_
            warpPointEntity.dstPoint = info.dst_warp_points_
        }
        return warpPointEntity
    }

    private fun buildParams(faceParameter: FaceParameter): BeautyWarpParams {
        params.image_width_ = mmMcvInfo!!.width
        params.image_height_ = mmMcvInfo!!.height
        params.is_stable_ = false
        params.multifaces_switch_ = true
        params.fliped_show_ = mmMcvInfo!!.isFrontCamera
        params.warp_type_ = 10
        params.restore_degree_ = mmMcvInfo!!.restoreDegree
        params.rotate_degree_ = mmMcvInfo!!.cameraDegree
        params.face_warp_gradual_switch_ = true
        params.warp_level_group_ = arrayOf(faceParameter.xCameraWarpLevelParams.clone())
        params.landmarks104_ = arrayOf(faceParameter.faceWarpLandMark104)
        params.euler_angle_ = arrayOf(faceParameter.eulerAngles)
        return params
    }

}
