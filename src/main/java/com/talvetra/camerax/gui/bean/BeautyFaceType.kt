/*
 * Gives each face adjustment a fixed integer id, using every value from 0 to 17 exactly once, plus
 * -1 for no adjustment; the ids are grouped by facial feature in declaration order rather than
 * sorted by value.
 */
package com.talvetra.camerax.gui.bean

/**
 * Declaration order is not numeric order: EYE_BAG is 10 and NOSE_HEIGHT is 11, so code must match
 * on the values, not on positions.
 */
object BeautyFaceType {

    /**
     * -1 lies outside the 0 to 17 range of the real adjustments, so it never collides with any of
     * them.
     */
    val BEAUTY_FACE_TYPE_NONE = -1

    /**
     * 磨皮
     */
    val BEAUTY_FACE_TYPE_DERMABRASION = 0

    /**
     * 美白
     */
    val BEAUTY_FACE_TYPE_WHITENING = 1

    /**
     * 卧蚕
     */
    val BEAUTY_FACE_TYPE_EYE_BAG = 10

    /**
     * 下颌骨
     */
    val BEAUTY_FACE_TYPE_MANDIBLE = 2

    /**
     * 下巴
     */
    val BEAUTY_FACE_TYPE_CHIN = 5

    /**
     * 瘦脸
     */
    val BEAUTY_FACE_TYPE_FACE_CUT = 3

    /**
     * 脸型
     */
    val BEAUTY_FACE_TYPE_FACE_LIFT = 4

    /**
     * 额头
     */
    val BEAUTY_FACE_TYPE_FOREHEAD = 6

    /**
     * 大眼
     */
    val BEAUTY_FACE_TYPE_BIG_EYES = 7

    /**
     * 眼角
     */
    val BEAUTY_FACE_TYPE_EYE_ANGLE = 8

    /**
     * 眼间距
     */
    val BEAUTY_FACE_TYPE_EYE_DISTANCE = 9

    /**
     * 鼻子大小
     */
    val BEAUTY_FACE_TYPE_NOSE_SIZE = 12

    /**
     * 鼻翼
     */
    val BEAUTY_FACE_TYPE_NOSE_WIDTH = 13

    /**
     * 鼻梁
     */
    val BEAUTY_FACE_TYPE_NOSE_BRIDGE = 14

    /**
     * 鼻尖
     */
    val BEAUTY_FACE_TYPE_NOSE_POINT = 15
    /**
     * 鼻高
     */
    val BEAUTY_FACE_TYPE_NOSE_HEIGHT = 11

    /**
     * 嘴的厚度
     */
    val BEAUTY_FACE_TYPE_LIP_THICKNESS = 16

    /**
     * 嘴的大小
     */
    val BEAUTY_FACE_TYPE_LIP_SIZE = 17
}
