/*
 * Callback that carries a skin quality result as a code, a file path and a float value.
 */
package com.talvetra.camerax.media.filter.quality.skin

interface SkinQualityListener {
    fun skinQualityComplete(code: Int, path: String, value: Float)
}
