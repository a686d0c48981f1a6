/*
 * Holds face beauty amounts: skin, eye and teeth values declared here, plus the
 * underscore-suffixed warp fields inherited from XCameraWarpLevelParams. reset sets 26 of these to
 * zero, and isChanged reports whether any of those same 26 is nonzero. clone copies values into a
 * fresh instance. faceIllumination and recommend_skin_smooth are not among the fields that reset,
 * isChanged or clone touch.
 */
package com.talvetra.camerax.gui.db

import com.welnotec.beauty.XCameraWarpLevelParams

class FaceBeautyParams : XCameraWarpLevelParams() {

    /**
     * 变形 眼睛大小
     */
    var eyesAreaAmount: Float = 0.0f

    /**
     * 开眼角
     */
    var eye_lids: Float = 0.0f

    /**
     * 皮肤磨皮
     */
    var skin_smooth: Float = 0.4f

    /**
     * 美白
     */
    var skin_whitening: Float = 0.0f

    /**
     * 变形 脸庞打光
     */
    var faceIllumination: Float = 0.0f

    /**
     * 眼部抛光
     */
    var eyeSparkle: Float = 0.0f

    /**
     * 美牙
     */
    var teeth_whiten: Float = 0.0f

    /**
     * 黑眼圈
     */
    var eyeHeight: Float = 0.0f

    /**
     * 法令纹
     */
    var nasolabialFoldsAmount: Float = 0.0f

    //推荐磨皮值
    var recommend_skin_smooth: Float = 0.0f

    fun reset() {
        // skin_smooth drops to 0, not its 0.4 default. So a fresh instance reports isChanged true,
        // while a reset one reports false.
        skin_smooth = 0.0f

        eyesAreaAmount = 0.0f
        skin_whitening = 0.0f
        teeth_whiten = 0.0f
        eye_lids = 0.0f
        eyeHeight = 0.0f
        nasolabialFoldsAmount = 0.0f
        // Zeroes inherited warp fields as well, so the superclass values follow the same reset.
        face_width_ = 0.0f
        chin_size_ = 0.0f
        chin_length_ = 0.0f
        chin_width_ = 0.0f

        eye_size_ = 0.0f
        nose_lift_ = 0.0f
        lip_thickness_ = 0.0f

        lip_size_ = 0.0f


        eyeSparkle = 0.0f

        eye_tilt_ratio_ = 0.0f
        eye_distance_ = 0.0f
        nose_size_ = 0.0f
        nose_width_ = 0.0f
        nose_ridge_width_ = 0.0f
        nose_tip_size_ = 0.0f

        forehead_ud_ = 0.0f
        mm_thin_face_ = 0.0f

        brows_thickness_ = 0.0f
        short_face_ = 0.0f
    }

    /**
     * Uses exact float comparison, so any nonzero value, even 0.001f on one slider, counts as a
     * change.
     */
    fun isChanged(): Boolean =
            skin_smooth != 0f ||
                    eyesAreaAmount != 0f ||
                    skin_whitening != 0f ||
                    teeth_whiten != 0f ||
                    eye_lids != 0f ||
                    eyeHeight != 0f ||
                    nasolabialFoldsAmount != 0f ||
                    face_width_ != 0f ||
                    chin_size_ != 0f ||
                    chin_length_ != 0f ||
                    chin_width_ != 0f ||
                    eye_size_ != 0f ||
                    nose_lift_ != 0f ||
                    lip_thickness_ != 0f ||
                    lip_size_ != 0f ||
                    eye_tilt_ratio_ != 0f ||
                    eye_distance_ != 0f ||
                    nose_size_ != 0f ||
                    nose_width_ != 0f ||
                    nose_ridge_width_ != 0f ||
                    nose_tip_size_ != 0f ||
                    forehead_ud_ != 0f ||
                    mm_thin_face_ != 0f ||
                    brows_thickness_ != 0f ||
                    short_face_ != 0f ||
                    eyeSparkle != 0f


    /**
     * Returns a separate instance, so edits to the copy leave this one unchanged. Each field not
     * assigned below keeps the new instance's declared default, for example 0.4 in skin_smooth
     * before it is overwritten.
     */
    fun clone(): FaceBeautyParams = FaceBeautyParams().also {
        it.skin_smooth = skin_smooth
        it.skin_whitening = skin_whitening
        it.mm_thin_face_ = mm_thin_face_

        it.chin_width_ = chin_width_
        it.chin_length_ = chin_length_
        it.forehead_ud_ = forehead_ud_
        it.short_face_ = short_face_
        it.face_width_ = face_width_

        it.eye_size_ = eye_size_
        it.eye_tilt_ratio_ = eye_tilt_ratio_
        it.eye_distance_ = eye_distance_
        it.eyesAreaAmount = eyesAreaAmount
        it.eye_lids = eye_lids

        it.nose_lift_ = nose_lift_
        it.nose_size_ = nose_size_
        it.nose_width_ = nose_width_
        it.nose_ridge_width_ = nose_ridge_width_
        it.nose_tip_size_ = nose_tip_size_

        it.lip_thickness_ = lip_thickness_
        it.lip_size_ = lip_size_

        it.eyeSparkle = eyeSparkle
        it.teeth_whiten = teeth_whiten
        it.brows_thickness_ = brows_thickness_
    }

}
