package com.talvetra.camerax.media.filter.basic

import com.talvetra.camerax.media.entity.FaceParameter

/**
 * A filter drawn for every face of the frame.
 */
interface MultipleFaceParameterInterface {
    fun setFaceParameters(faceParameters: Collection<FaceParameter>)
}
