/*
 * Scene type ints from scene classification, with a source-only IntDef that restricts annotated
 * ints to these values.
 */
package com.talvetra.camerax.manager

import android.support.annotation.IntDef

object PreviewSceneType {


    /**
     * Lint checks this annotation only; it is not kept at runtime.
     */
    @Retention(value = AnnotationRetention.SOURCE)
    @IntDef(PREVIEW_SCENE_OF_FOOD, PREVIEW_SCENE_OF_NATURAL, PREVIEW_SCENE_OF_NIGHT, PREVIEW_SCENE_OF_OTHER, PREVIEW_SCENE_OF_DEFAULT)
    annotation class SceneType

    /**
     * 美食模式场景下
     */
    const val PREVIEW_SCENE_OF_FOOD = 0

    /**
     * 自然景观模式场景下
     */
    const val PREVIEW_SCENE_OF_NATURAL = 1

    /**
     * 夜景场景下
     */
    const val PREVIEW_SCENE_OF_NIGHT = 2

    /**
     * 其他场景下
     */
    const val PREVIEW_SCENE_OF_OTHER = 3

    /**
     * 默认场景并不是只代表默认模式场景
     * 例如：手动切换到风景模式下 也是属性风景模式场景，
     * 但其默认场景却是 PREVIEW_SCENE_OF_DEFAULT
     */
    const val PREVIEW_SCENE_OF_DEFAULT = -1
}
