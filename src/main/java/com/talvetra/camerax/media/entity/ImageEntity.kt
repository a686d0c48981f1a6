/*
 * Pairs a bitmap with its byte array and a rotation that starts at 90; width and height are read
 * from the current bitmap.
 */
package com.talvetra.camerax.media.entity

import android.graphics.Bitmap

data class ImageEntity(
    var bitmap: Bitmap,
    var bytes: ByteArray
) {
    var cameraRotation = 90
    var width: Int = 0
        get() = if (bitmap == null) 0 else bitmap.width
        set(value) {
            field = value
        }
    var height: Int = 0
        get() = if (bitmap == null) 0 else bitmap.height
        set(value) {
            field = value
        }
}
