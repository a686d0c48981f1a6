/*
 * Camera picture callback that ignores the captured data entirely.
 */
package com.talvetra.camerax.media

import android.hardware.Camera

internal object EmptyPictureCallback : Camera.PictureCallback {

    override fun onPictureTaken(bs: ByteArray?, camera: Camera?) {

    }
}
