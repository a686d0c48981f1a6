package com.talvetra.camerax.media.filter.basic

import com.talvetra.camerax.media.entity.FaceParameter

/**
 * A filter or program drawn for one face.
 */
interface SingleFaceParameterInterface {
    fun setFaceParameter(faceParameter: FaceParameter)
}
