/*
 * Tone curve that leaves the red, green and blue curves as identity and raises the composite
 * curve's middle point as intensity grows.
 */
package com.talvetra.camerax.media.filter.makeup

import android.graphics.Point

class CXToneCurveWarpperFilter : CXToneCurveFilter(rgb, rgb, rgb, rgbCoposite) {

    companion object {
        val rgb = arrayOf(Point(0, 0), Point(255, 255))
        val rgbCoposite = arrayOf(Point(0, 0), Point(98, 98), Point(255, 255))
    }

    var intensity :Float = 0.0f
    set(value) {
        if (field != value ) {
            // Intensity 1 gives Point(98, 145) and 0.5 gives 121 after toInt truncation.
            update(rgb, rgb, rgb, arrayOf(Point(0,0), Point(98, (98 + 47 * value).toInt()), Point(255, 255)))
        }
        field = value
    }


    override fun onDrawFrame() {
        super.onDrawFrame()
    }
}
