package com.talvetra.camerax.media.filter.basic

/**
 * A filter that draws differently while a photo is being taken.
 */
interface ProcessCapturing {
    fun isCapturing(): Boolean

    fun setCapturing(capturing: Boolean)
}
