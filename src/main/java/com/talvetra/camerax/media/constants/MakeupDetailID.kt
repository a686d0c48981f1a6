package com.talvetra.camerax.media.constants

// 定义细分妆容的标识
object MakeupDetailID {
    /**
     * Values shared with DataManagementKey must be changed in both places.
     */
    val EYE_BROW = "eye_brow" // 眉毛
    val EYE_SHADOW = "eye_shadow" // 眼影
    val PUPIL = "pupil" // 眼珠
    val EYE_LIDS = "eye_lids" // 卧蚕
    val FACE_SHADOWS = "face_shadows" // 阴影
    val BLUSH = "blush" // 腮红
    val LIPS_2 = "lips_2" // 嘴唇
    val REMOVE = "remove" // 擦除
    val EYE_SPARKLE = "eye_sparkle" // 美瞳
}
