/*
 * Holds one Float strength per beauty adjustment as mutable properties of a singleton, so a value
 * set anywhere is seen by every later reader in the same process. Each face id in BeautyFaceType
 * has a ratio here with a matching name, paired by name only, while seven ratios, such as teeth
 * whitening and overall brightness, have no id there. Most start at 1.0f; eye angle, lip
 * thickness, jaw angle and face shape start lower.
 */
package com.talvetra.camerax.gui.bean

/**
 * Nothing here clamps or checks an assigned value, so any range limit must be enforced by the code
 * that writes it.
 */
object BeautyRatio {

    /**
     * 磨皮
     */
    var BEAUTY_FACE_TYPE_DERMABRASION_RATIO = 1.0f

    /**
     * 美白
     */
    var BEAUTY_FACE_TYPE_WHITENING_RATIO = 1.0f


    /**
     * 眼部质感
     */
    var BEAUTY_FACE_TYPE_EYES_LIDS = 1.0f

    /**
     * 眼部高光
     */
    var BEAUTY_FACE_TYPE_EYE_SPARKLE_RATIO = 1.0f

    /**
     * 眼角变化
     */
    var BEAUTY_FACE_TYPE_EYE_ANGLE_RATIO = 0.5f

    /**
     * 眼距变化
     */
    var BEAUTY_FACE_TYPE_EYE_DISTANCE_RATIO = 1.0f

    /**
     * 眼睛大小
     */
    var BEAUTY_FACE_TYPE_BIG_EYES_RATIO = 1.0f

    /**
     * 眼睛高度
     */
    var BEAUTY_FACE_TYPE_EYE_HEIGHT_RATIO = 1.0f

    /**
     * 卧蚕程度
     */
    var BEAUTY_FACE_TYPE_EYE_BAG_RATIO = 1.0f

    /**
     * 鼻唇沟
     */
    var BEAUTY_FACE_TYPE_NASOLABIAL_FOLDS_RATIO = 1.0f

    /**
     * 牙齿美白
     */
    var BEAUTY_FACE_TYPE_TEETH_WHITEN_RATIO = 1.0f

    /**
     * 下巴
     */
    var BEAUTY_FACE_TYPE_CHIN_RATIO = 1.0f

    /**
     * 削脸
     */
    var BEAUTY_FACE_TYPE_FACE_CUT_RATIO = 1.0f

    /**
     * 额头
     */
    var BEAUTY_FACE_TYPE_FOREHEAD_RATIO = 1.0f

    /**
     * 整体亮度
     */
    var BEAUTY_FACE_TYPE_FACE_ILLUMINATION_RATIO = 1.0f

    /**
     * 缩短脸型
     */
    var BEAUTY_FACE_TYPE_SHORTEN_FACE_RATIO = 1.0f

    /**
     * 鼻梁
     */
    var BEAUTY_FACE_TYPE_NOSE_BRIDGE_RATIO = 1.0f

    /**
     * 鼻尖
     */
    var BEAUTY_FACE_TYPE_NOSE_POINT_RATIO = 1.0f

    /**
     * 鼻头大小
     */
    var BEAUTY_FACE_TYPE_NOSE_SIZE_RATIO = 1.0f

    /**
     * 鼻翼
     */
    var BEAUTY_FACE_TYPE_NOSE_WIDTH_RATIO = 1.0f

    /**
     * 鼻子高度
     */
    var BEAUTY_FACE_TYPE_NOSE_HEIGHT_RATIO = 1.0f

    /**
     * 嘴唇厚度
     */
    var BEAUTY_FACE_TYPE_LIP_THICKNESS_RATIO = 0.8f

    /**
     * 嘴的大小
     */
    var BEAUTY_FACE_TYPE_LIP_SIZE_RATIO = 1.0f

    /**
     * 下颌角
     */
    var BEAUTY_FACE_TYPE_MANDIBLE_RATIO = 0.7f

    /**
     * 脸型,瘦脸
     */
    var BEAUTY_FACE_TYPE_FACE_LIFT_RATIO = 0.8f

}
