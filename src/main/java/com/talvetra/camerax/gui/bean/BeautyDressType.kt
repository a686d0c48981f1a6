package com.talvetra.camerax.gui.bean

/**
 * Beauty Dress Type
 */
object BeautyDressType {
    /**美颜，去除黑眼圈等*/
    val TYPE_BEAUTY_REMOVE = 0
    /**美颜，腮红效果*/
    val TYPE_BEAUTY_BLUSH = 1
    /**美颜，脸部轮廓*/
    val TYPE_BEAUTY_MODIFY_FACE = 2
    /**美颜，嘴唇*/
    val TYPE_BEAUTY_BRIGHT_LIP = 3
    /**美颜，肤色 */
    val TYPE_BEAUTY_BRISK = 4
    /**美颜，眼影*/
    val TYPE_BEAUTY_EYE_SHADOW = 5
    /**美颜，眉毛*/
    val TYPE_BEAUTY_EYE_BEOW = 6
}
