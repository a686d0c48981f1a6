/*
 * Mutable holder for face feature arrays; data-class equality compares only both arrays, by
 * reference.
 */
package com.talvetra.camerax.media

import com.core.glcore.cv.MMCVInfo

data class FaceFeatureEntity(
    var faceData1k: Array<FloatArray>? = null,
    var faceData10k: Array<ByteArray>? = null) {
    var step: Int = 0
    var format: Int = 0
    var mmcvInfo: MMCVInfo? = null
}
