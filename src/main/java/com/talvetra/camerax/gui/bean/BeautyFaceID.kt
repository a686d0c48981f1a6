/*
 * String ids for beauty and face-shape adjustments; every value except NONE is its constant's name
 * in lower case. Ids must be compared as whole strings, because some are prefixes of others, such
 * as "skin" of "skin_color". They are plain vals, not const, so they cannot be used as annotation
 * arguments.
 */
package com.talvetra.camerax.gui.bean

object BeautyFaceID {
    /**
     * 人脸大眼id
     */
    val BIG_EYE = "big_eye"
    /**
     * 下巴长度
     */
    val CHIN_LENGTH = "chin_length"
    /**
     * 磨皮程度
     */
    val SKIN = "skin"
    /**
     * 面部亮度
     */
    val FACE_ILLUMINATION = "face_illumination"
    /**
     * 眼睛亮度
     */
    val EYE_SPARKLE = "eye_sparkle"
    /**
     * 眼部磨皮
     */
    val SKIN_SMOOTHING_EYES = "skin_smoothing_eyes"
    /**
     * 眼睑磨皮
     */
    val SKIN_SMOOTHING_EYES_LIDS = "skin_smoothing_eyes_lids"
    /**
     * 牙齿亮度
     */
    val TEETH_WHITEN = "teeth_whiten"
    /**
     *  眼睛高度
     */
    val EYE_HEIGHT = "eye_height"

    /**
     * This id and the nose ids below carry no description, so the name is their only guide.
     */
    val NASOLABIAL_FOLDS = "nasolabial_folds"
    /**
     * 脸部肤色
     */
    val SKIN_COLOR = "skin_color"
    /**
     * 下颚
     */
    val JAW_SHAPE = "jaw_shape"
    /**
     * 瘦脸
     */
    val THIN_FACE = "thin_face"
    /**
     * 缩脸
     */
    val SHORTEN_FACE = "shorten_face"
    /**
     * 宽脸
     */
    val FACE_WIDTH = "face_width"
    /**
     * 鼻子宽度
     */
    val NOSE_WIDTH = "nose_width"
    /**
     * 鼻高
     */
    val NOSE_LIFT = "nose_lift"
    /**
     * 额头
     */
    val FOREHEAD = "forehead"

    val NOSE_SIZE = "nose_size"

    val NOSE_TIP_SIZE = "nose_tip_size"

    val NOSE_RIDGE_WIDTH = "nose_ridge_width"
    /**
     * 嘴唇厚薄
     */
    val LIP_THICKNESS = "lip_thickness"
    /**
     *  嘴唇大小
     */
    val MOUTH_SIZE = "mouth_size"
    /**
     * 眼睛角度
     */
    val EYE_TILT = "eye_tilt"
    /**
     * 眼睛距离
     */
    val EYE_DISTANCE = "eye_distance"

    /**
     * NONE is the one id that is not its constant name in lower case.
     */
    val NONE = ""
}
