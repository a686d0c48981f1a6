/*
 * Groups a gray conversion followed by edge detection into one filter chain. GrayFilter feeds
 * EdgeDetectionFilter, which in turn feeds this group. Both are registered as the chain's first
 * and last stages.
 */
package com.talvetra.camerax.media.filter.skinspot

import project.android.imageprocessing.b.c_2

class SobelEdgeDetectionFilter(lineSize: Float = 1.0f) : c_2() {

    private val mGrayFilter: GrayFilter by lazy { GrayFilter()}
    private val mEdgeDetectionFilter: EdgeDetectionFilter by lazy { EdgeDetectionFilter()}

    /**
     * The lazy delegates are resolved right away here, so both filters exist from construction
     * onwards.
     */
    init {
        mEdgeDetectionFilter.setLineSize(lineSize)
        mGrayFilter.addTarget(mEdgeDetectionFilter)
        mEdgeDetectionFilter.addTarget(this)

        registerInitialFilter(mGrayFilter)
        registerTerminalFilter(mEdgeDetectionFilter)
    }

    fun setLineSize(lineSize: Float) {
        // Forwards the value to the edge stage. This is the only stage that takes it.
        mEdgeDetectionFilter.setLineSize(lineSize)
    }
}
