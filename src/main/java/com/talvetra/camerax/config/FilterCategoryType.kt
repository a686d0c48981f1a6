package com.talvetra.camerax.config

/**
 * Categories are plain lowercase strings; NONE is the default category.
 */
object FilterCategoryType {
    //风景
    val LANDSCAPE = "landscape"
    //美食
    val FOOD = "food"
    //夜景
    val NIGHT = "night"
    //人像
    val PORTRAIT = "portrait"
    //其他
    val OTHER = "other"
    //默认
    val NONE = "none"
}
