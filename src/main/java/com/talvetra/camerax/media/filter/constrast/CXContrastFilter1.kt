/*
 * Sharpens local contrast in two stages. The normal pass feeds ClarityFilter directly and through
 * a pseudo-Gaussian blur, and ClarityFilter's result returns to this group. The contrast property
 * forwards to ClarityFilter's intensity.
 */
package com.talvetra.camerax.media.filter.constrast

import com.talvetra.camerax.media.filter.PseudoGaussianBlurFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class CXContrastFilter1 : c_2() {
    private val mNormalFilter by lazy { NormalFilter() }
    private val mClarityFilter by lazy { ClarityFilter() }
    private val mBlurFilter by lazy { PseudoGaussianBlurFilter() }
    private var isInit = false

    init {
        mNormalFilter.addTarget(mClarityFilter)
        mNormalFilter.addTarget(mBlurFilter)
        mBlurFilter.addTarget(mClarityFilter)

        // Slot 0 is read as inputImageTexture0, the sharp source, and slot 1 as
        // inputImageTexture1, the blur, in ClarityFilter's shader.
        mClarityFilter.registerFilterLocation(mNormalFilter, 0)
        mClarityFilter.registerFilterLocation(mBlurFilter, 1)
        mClarityFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerFilter(mBlurFilter)
        registerTerminalFilter(mClarityFilter)

    }

    override fun newTextureReady(
        pTexName: Int,
        sourceFilter: b_2?,
        updatedExternally: Boolean
    ) {
        super.newTextureReady(pTexName, sourceFilter, updatedExternally)
        if (!isInit) {
            // Blur size scales with width after the base call on the first frame: a width of 1024
            // gives 32, and 720 gives 22.5. Later size changes do not update it because isInit
            // stays true.
            mBlurFilter.setBlurSize(width / 1024.0f * 32)
            isInit = true
        }
    }

    var contrast: Float
        get() = (mClarityFilter).intensity
        set(value) {
            (mClarityFilter).intensity = value
        }
}
