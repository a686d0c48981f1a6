/*
 * Preview mode ints, with a source-only IntDef that lets lint restrict annotated ints to these
 * values.
 */
package com.talvetra.camerax.manager

import android.support.annotation.IntDef

object PreviewModeType {

    @Retention(value = AnnotationRetention.SOURCE)
    @IntDef(PREVIEW_MODE_OF_PORTRAIT,PREVIEW_MODE_OF_SCENERY, PREVIEW_MODE_OF_FOOD, PREVIEW_MODE_OF_SELFIE, PREVIEW_MODE_OF_IDLE)
    annotation class ModeType

    const val PREVIEW_MODE_OF_PORTRAIT = 0
    const val PREVIEW_MODE_OF_SCENERY = 1
    const val PREVIEW_MODE_OF_FOOD = 2
    const val PREVIEW_MODE_OF_SELFIE = 3

    /**
     * Idle means that no mode has been set yet.
     */
    const val PREVIEW_MODE_OF_IDLE = -1
}
