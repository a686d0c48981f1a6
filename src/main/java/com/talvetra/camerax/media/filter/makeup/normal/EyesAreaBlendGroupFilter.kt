/*
 * Chains four eye-area blend filters in series, so the output of each one feeds the next and the
 * last one feeds this group. This lets up to four eye-area images, each with its own mode and
 * type, be stacked on one frame. Assigning faceParameter and isDraw passes the value to all four.
 * Intensity is shared and set the same on each filter.
 */
package com.talvetra.camerax.media.filter.makeup.normal

import com.talvetra.camerax.media.entity.FaceParameter
import project.android.imageprocessing.b.c_2

class EyesAreaBlendGroupFilter : c_2() {

    private var filter0 = EyesAreaBlendFilter()
    private var filter1 = EyesAreaBlendFilter()
    private var filter2 = EyesAreaBlendFilter()
    private var filter3 = EyesAreaBlendFilter()

    var faceParameter: FaceParameter? = null
        set(value) {
            field = value
            filter0.faceParameter = value
            filter1.faceParameter = value
            filter2.faceParameter = value
            filter3.faceParameter = value
        }

    var isDraw = false
        set(value) {
            field = value
            filter0.isDraw = value
            filter1.isDraw = value
            filter2.isDraw = value
            filter3.isDraw = value
        }

    /**
     * Links are made in chain order, then filter0 is registered as the entry and filter3 as the
     * exit.
     */
    init {
        filter0.addTarget(filter1)
        filter1.addTarget(filter2)
        filter2.addTarget(filter3)
        filter3.addTarget(this)
        registerInitialFilter(filter0)
        registerFilter(filter1)
        registerFilter(filter2)
        registerTerminalFilter(filter3)
    }


    /**
     * An index outside 0 to 3 changes nothing.
     */
    fun changeImage(index: Int, path: String, mode: String, type: String) {
        when(index){
            0 -> filter0.changeImage(path, mode, type)
            1 -> filter1.changeImage(path, mode, type)
            2 -> filter2.changeImage(path, mode, type)
            3 -> filter3.changeImage(path, mode, type)
        }
    }

    fun changeEyesAreaValue(intensity: Float) {
        filter0.changeEyesAreaValue(intensity)
        filter1.changeEyesAreaValue(intensity)
        filter2.changeEyesAreaValue(intensity)
        filter3.changeEyesAreaValue(intensity)
    }

}
