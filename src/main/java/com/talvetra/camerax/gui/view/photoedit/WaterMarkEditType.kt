/*
 * Integer codes 0 to 3 for watermark styles, plus a source-only annotation whose allowed values
 * are the classic, fashion and digital codes.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.annotation.IntDef

object WaterMarkEditType{
    const val TYPE_WATER_MARK_NONE = 0 // 水印类型
    const val TYPE_WATER_MARK_CLASSIC = 1 // 水印类型
    const val TYPE_WATER_MARK_FASHION = 2 // 水印类型
    const val TYPE_WATER_MARK_DIGITAL = 3 // 水印类型

    @IntDef(TYPE_WATER_MARK_CLASSIC,
            TYPE_WATER_MARK_FASHION,
            TYPE_WATER_MARK_DIGITAL
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class WaterMarkType
}
