/*
 * Declares one callback that delivers a target aspect ratio together with a width and height.
 */
package com.talvetra.camerax.media.input

import com.talvetra.camerax.media.utils.AspectRatio

interface AspectRatioChangeListener {
    fun onAspectRatioChange(targetAspectRatio: AspectRatio, width: Int, height: Int)
}
