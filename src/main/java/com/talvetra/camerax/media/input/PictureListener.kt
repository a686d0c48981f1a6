/*
 * Reports a taken picture as a Bitmap with its MMCVInfo, or failure.
 */
package com.talvetra.camerax.media.input

import android.graphics.Bitmap
import com.core.glcore.cv.MMCVInfo

interface PictureListener {
    fun onPictureTaken(bitmap: Bitmap,info:MMCVInfo)
    fun onPictureFail()
}
