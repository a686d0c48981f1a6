/*
 * Abstract skin compose filter over c_2 with face detection; subclasses supply the smoothing
 * folder path, a capture flag and a possibly null face collection.
 */
package com.talvetra.camerax.media.filter.beautiful.skin.base

import com.core.glcore.cv.FaceDetectInterface
import com.talvetra.camerax.media.entity.FaceParameter

import project.android.imageprocessing.b.c_2

abstract class BaseSkinComposeFilter : c_2(), FaceDetectInterface {
    abstract fun setSmoothingPath(folderPath: String?)

    abstract fun setIsCapturing(flag: Boolean)
    abstract fun setFaceParameter(entity: Collection<FaceParameter>?)

}
