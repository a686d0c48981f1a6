/*
 * Extends CameraController with camera type switching, capture, and listeners for captured images
 * and the camera device.
 */
package com.talvetra.camerax.media.input

import com.dorviria.pipline.a.a.CameraController

interface ICamera2InputExt :CameraController {

    fun switchCameraType(cameraType:Int)

    fun capture() :Boolean

    fun setCaptureListener(l: OnImageCaptureListener)
    fun setCameraSet(l:OnCameraSetListener)

    companion object {
        val CAMERA_TYPE_PHOTO = 1;
        val CAMERA_TYPE_RECORD = 2
    }
}
