package com.talvetra.camerax.gui.bean

/**
 * BeautyFace Type key
 */
object BeautyFaceKeyType {
    /**
     * 下眼睑
     */
    val BEAUTY_FACE_TYPE_EYE_LIDS_KEY = "plumpLowerEyelidsAmount"
    /**
     * 肤色
     */
    val BEAUTY_FACE_TYPE_WHITENING_KEY = "colorEnhancementAmount"
    /**
     * 磨皮
     */
    val BEAUTY_FACE_TYPE_DERMABRASION_KEY = "overallSkinSmoothingAmount"
    /**
     * 牙齿亮度
     */
    val BEAUTY_FACE_TYPE_TOOTH_KEY = "teethWhitenSettings.amount"
    /**
     * 大眼
     */
    val BEAUTY_FACE_TYPE_BIG_EYES_KEY = "faceAdjustments.eyeSize"
    /**
     * 嘴唇大小
     */
    val BEAUTY_FACE_TYPE_LIP_SIZE_KEY = "faceAdjustments.mouthSize"
    /**
     * 嘴唇厚薄
     */
    val BEAUTY_FACE_TYPE_LIP_THICKNESS_KEY = "faceAdjustments.lipThickness"
    /**
     * 下巴，长短
     */
    val BEAUTY_FACE_TYPE_CHIN_KEY = "faceAdjustments.chinLength"
    /**
     * 瘦脸
     */
    val BEAUTY_FACE_TYPE_FACE_CUT_KEY = "faceAdjustments.jawShape"
    /**
     * 瘦下颚
     */
    val BEAUTY_FACE_TYPE_MANDIBLE_KEY = "faceAdjustments.thinFace"
    /**
     * 缩脸
     */
    val BEAUTY_FACE_TYPE_SHORTEN_FACE_KEY = "faceAdjustments.shortenFace"
    /**
     * 宽脸
     */
    val BEAUTY_FACE_TYPE_FACE_LIFT_KEY = "faceAdjustments.faceWidth"
    /**
     * 鼻子宽度
     */
    val BEAUTY_FACE_TYPE_NOSE_WIDTH_KEY = "faceAdjustments.noseWidth"
    /**
     * 鼻高
     */
    val BEAUTY_FACE_TYPE_NOSE_HEIGHT_KEY = "faceAdjustments.noseLift"
    /**
     * 鼻梁宽度
     */
    val BEAUTY_FACE_TYPE_NOSE_BRIDGE_KEY = "faceAdjustments.noseRidgeWidth"
    /**
     * 鼻头
     */
    val BEAUTY_FACE_TYPE_NOSE_POINT_KEY = "faceAdjustments.noseTipSize"
    /**
     * 鼻大小
     */
    val BEAUTY_FACE_TYPE_NOSE_SIZE_KEY = "faceAdjustments.noseSize"
    /**
     * 眼距
     */
    val BEAUTY_FACE_TYPE_EYE_DISTANCE_KEY = "faceAdjustments.eyeDistance"
    /**
     * 角度
     */
    val BEAUTY_FACE_TYPE_EYE_ANGLE_KEY = "faceAdjustments.eyeTilt"
    /**
     * 眼袋
     */
    val BEAUTY_FACE_TYPE_EYE_BAG_KEY = "eyesAreaAmount"
    /**
     * 额头
     */
    val BEAUTY_FACE_TYPE_FOREHEAD_KEY = "faceAdjustments.forehead"
}
