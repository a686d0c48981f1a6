/*
 * Camera face-detection listener; its callback null-safely checks the reported faces array.
 */
package com.talvetra.camerax.media

import android.hardware.Camera

internal object FaceDetectionCallback : Camera.FaceDetectionListener {

    override fun onFaceDetection(faces: Array<out Camera.Face>?, camera: Camera?) {
        faces?.isNotEmpty()
    }
}
