/*
 * String constants for makeup metadata type values and the face landmark type.
 */
package com.talvetra.camerax.media.entity

object MetaDataConstants {
    val TYPE_BLEND = "Blend"
    val TYPE_LIP_STICK = "LipStick"

    val TYPE_PUPIL = "Pupil"
    val TYPE_PUPIL_BLEND = "PupilBlend"
    val TYPE_FACE_HIGH_LIGHT_SHADOW = "FaceHighlightShadow"
    val TYPE_DEFAULT_FACE_BLUSH = "DefaultFaceBlush"//腮红
    val TYPE_EYES_AREA_BLEND = "EyesAreaBlend"

    /**
     * Matches the landmarksType value used for face makeup.
     */
    val LANDMARK_TYPE_FACE = "makeup"
}
