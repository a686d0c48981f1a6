package com.talvetra.camerax.media.filter.basic

/**
 * A filter or program whose strength is set from a slider value.
 */
interface IntensityInterface {
    fun setValue(value: Float)
}
