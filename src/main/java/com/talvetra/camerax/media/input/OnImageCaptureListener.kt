/*
 * Callback receiving an ImageReader inside a reference-counted closeable holder.
 */
package com.talvetra.camerax.media.input

import android.media.ImageReader

interface OnImageCaptureListener {
    fun onImageAvailable(reader:RefCountedAutoCloseable<out ImageReader>)
}
