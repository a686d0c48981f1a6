package com.talvetra.camerax.media.process

import android.graphics.Bitmap

/**
 * Told when the lookup-filter previews of a photo are ready to show.
 */
interface IImageProcessPipelineListener {
    fun updateIcon(bitmaps: List<Bitmap>)
}
