/*
 * Extends CameraController with camera type switching using the companion constants, segmentation,
 * focus, capture with pause and resume, preview and picture sizing, orientation and the preview
 * texture.
 */
package com.talvetra.camerax.media.input

import android.graphics.SurfaceTexture
import com.talvetra.camerax.media.utils.AspectRatio
import com.dorviria.pipline.a.a.CameraController
import java.io.IOException

interface ICamera1InputExt: CameraController {

    fun switchCameraType(cameraType:Int)
    fun setDoSegment(doSegment: Boolean)

    fun setPictureListener(pl:PictureListener)
    fun autoFocus()

    fun capture() :Boolean
    fun capturePause()
    fun captureResume()

    fun setPreviewSize(ratio: AspectRatio, minWidth: Int, minHeight: Int): Boolean
    fun setPictureSize(ratio: AspectRatio, minWidth: Int, minHeight: Int): Boolean

    fun getDisplayOrientation(): Int;

    @Throws(IOException::class)
    fun setPreviewTexture(surface: SurfaceTexture)


    companion object {
        val CAMERA_TYPE_PHOTO = 1;
        val CAMERA_TYPE_RECORD = 2
    }
}
