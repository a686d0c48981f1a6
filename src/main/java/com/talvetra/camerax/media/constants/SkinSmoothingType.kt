/*
 * Integer codes that tell skin smoothing whether it serves preview or capture.
 */
package com.talvetra.camerax.media.constants

/**
 *  磨皮类型常量
 *  TYPE_PREVIEW:预览
 *  TYPE_CAPTURE:截图
 */
object SkinSmoothingType {
    val TYPE_PREVIEW = 0
    val TYPE_CAPTURE = 1
}
