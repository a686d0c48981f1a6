/*
 * Computes the rotation for a captured photo from the device rotation and the chosen camera's
 * sensor orientation.
 */
package com.talvetra.camerax.media.utils

import android.hardware.Camera
import android.os.Build

object CameraHelper {


    private var mHistogram = IntArray(256)

    /**
     * 拍照时候的旋转角度
     *
     * @param degrees   角度
     */
    fun determineDisplayOrientation(degrees: Int, cameraId: Int): Int {
        var rotation = 0

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            // Front cameras add the device rotation, back cameras subtract it: back sensor 90 with
            // degrees 270 gives (90 - 270 + 360) % 360 = 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation + degrees) % 360
            } else {     // 背面 back-facing
                rotation = (info.orientation - degrees + 360) % 360
            }
        }
        return rotation
    }


}
