/*
 * Callback that receives the camera orientation, where each enum value carries its rotation in
 * degrees and UNKNOWN reports 0.
 */
package com.talvetra.camerax.media

interface OnOrientationChangedListener {

    fun onOrientationChanged(orientation: CameraOrientation)

    enum class CameraOrientation(degree: Int) {
        CLOCK_0(0), CLOCK_3(90), CLOCK_6(180), CLOCK_9(270), UNKNOWN(0);

        var degree: Int = degree
            internal set
    }
}
