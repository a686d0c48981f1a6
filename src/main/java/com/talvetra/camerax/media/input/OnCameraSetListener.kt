/*
 * Callback that hands a camera2 CameraDevice to its implementer.
 */
package com.talvetra.camerax.media.input

import android.hardware.camera2.CameraDevice

interface OnCameraSetListener {
    fun onCameraSet(camera: CameraDevice)
}
