/*
 * Integer IDs 0 to 10 name the photo editor's adjustment categories, plus an annotation that lets
 * lint check an Int against them.
 */
package com.talvetra.camerax.gui.view.photoedit

import android.support.annotation.IntDef

/**
 *    desc   : 编辑状态类型
 */
object PhotoEditType {
    const val EDIT_TYPE_LOOK_UP = 0 // 滤镜
    const val EDIT_TYPE_STYLE = 1 // 风格
    const val EDIT_TYPE_BEAUTY_FACE = 2 // 美妆
    const val EDIT_TYPE_FILM_GRAIN = 3 // 颗粒
    const val EDIT_TYPE_FACE_ILLUMINATION = 4 // 面部打光
    const val EDIT_TYPE_BACKGROUND_BLUR = 5 // 背景虚化
    const val EDIT_TYPE_SKIN_SPOT = 6 // 祛斑祛痘
    const val EDIT_TYPE_SATURATION = 7 // 饱和度
    const val EDIT_TYPE_CONTRAST = 8 // 对比度
    const val EDIT_TYPE_WATER_MARK = 9 // 水印
    const val EDIT_TYPE_LEG = 10 // 长腿

    /**
     * IntDef lists every constant above, so lint flags any other Int passed where EditType is
     * expected; SOURCE retention keeps the annotation out of compiled classes.
     */
    @IntDef(EDIT_TYPE_LOOK_UP,
            EDIT_TYPE_STYLE,
            EDIT_TYPE_BEAUTY_FACE,
            EDIT_TYPE_FILM_GRAIN,
            EDIT_TYPE_FACE_ILLUMINATION,
            EDIT_TYPE_BACKGROUND_BLUR,
            EDIT_TYPE_SKIN_SPOT,
            EDIT_TYPE_SATURATION,
            EDIT_TYPE_CONTRAST,
            EDIT_TYPE_WATER_MARK,
            EDIT_TYPE_LEG
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class EditType
}
