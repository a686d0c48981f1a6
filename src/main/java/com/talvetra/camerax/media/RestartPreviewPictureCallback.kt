/*
 * Picture callback that restarts the camera preview after a capture. Any failure, including a null
 * camera, is printed and swallowed.
 */
package com.talvetra.camerax.media

import android.hardware.Camera

internal object RestartPreviewPictureCallback : Camera.PictureCallback {

    override fun onPictureTaken(bs: ByteArray?, camera: Camera?) {
       try {
           camera!!.startPreview()
       }catch (e:Exception){
           e.printStackTrace()
       }
    }
}
