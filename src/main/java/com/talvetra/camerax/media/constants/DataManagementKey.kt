package com.talvetra.camerax.media.constants

/**
 * The string values, not the constant names, are the stored keys. Changing a value orphans
 * settings already saved under the old one.
 */
object DataManagementKey {
    val STYLE_NAME = "stylename"

    val FILTER_NAME = "filtername" // 滤镜名称
    val ORIGINAL_FILTERNAME = "original_filtername" // 原始滤镜名称
    val SKIN_SMOOTHING_EYES_LIDS = "skin_smoothing_eyes_lids" // 磨皮（双眼皮）
    val SKIN_SMOOTHING_EYES = "skin_smoothing_eyes" // 磨皮（眼下）
    val EYE_SPARKLE = "eye_sparkle" // 美瞳强度
    val TEETH_WHITEN = "teeth_whiten" // 美牙
    /**
     * The name says EMOUNT but the key string is "defects_amount".
     */
    val DEFECTS_EMOUNT = "defects_amount" // 祛斑祛痘
    val BLUR_AMOUNT = "blur_amount" // 磨皮
    val THIN_FACE = "thin_face" // 瘦脸
    val BLUSH = "blush" // 腮红
    /**
     * Several values here are the same strings as in MakeupDetailID. Editing one object leaves the
     * other unchanged.
     */
    val EYE_BROW = "eye_brow" // 眉毛
    val EYE_DISTANCE = "eye_distance" // 眼间距
    val EYE_SHADOW = "eye_shadow" // 阴影
    val EYE_TILT = "eye_tilt" //眼睛角度
    val FACE_SHADOWS = "face_shadows" // 修容
    val FOREHEAD = "forehead" // 发际线
    val JAW_SHAPE = "jaw_shape" // 脸型
    val LIPS = "lips" // 口红
    val LIP_THICKNESS = "lip_thickness" //嘴唇厚薄
    val MOUTH_SIZE = "mouth_size" // 嘴形
    val NOSE_LIFT = "nose_lift" // 鼻梁
    val NOSE_RIDGE_WIDTH = "nose_ridge_width" // 鼻梁宽度
    val NOSE_SIZE = "nose_size" // 鼻尖
    val NOSE_TIP_SIZE = "nose_tip_size" // 鼻头

    val IS_TOUCHSCREEN_CAPTURE_ENABLED = "is_touchsreen_capture_enabled" // 触摸屏幕拍照开关
    val PUPIL = "pupil" // 美瞳
    val CAPTURE_DELAY = "capture_delay" // 秒拍延时
    val EFFECT_NAME = "effectname" // 特效
    val IS_AUTO_SAVE_ENABLED = "is_auto_save_enabled" // 自动保存照片
    val ASPECT = "aspect" // 比例
    val GENDER = "gender" // 性别
    val CAMERA_POSITION = "camera_position" // 摄像头
    val SKIN = "skin" // 皮肤质感
    val NOSE_WIDTH = "nose_width" //鼻翼大小
    val SHORTEN_FACE = "shorten_face" // 缩脸大小
    val CHIN_LENGTH = "chin_length" // 下巴长短
    val SKIN_COLOR = "skin_color" //肤色
}
