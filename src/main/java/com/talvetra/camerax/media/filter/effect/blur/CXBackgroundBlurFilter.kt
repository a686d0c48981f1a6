/*
 * Wraps three filters into one background-blur effect. The frame enters a pass-through filter,
 * which feeds both a blur and the blending filter. The blur also feeds the blender, with the two
 * sources registered at locations 0 and 1, and the blender's output returns to this group.
 */
package com.talvetra.camerax.media.filter.effect.blur

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.PseudoGaussianBlurFilter
import com.dorviria.mcamera.mask.NormalFilter

import project.android.imageprocessing.b.c_2

class CXBackgroundBlurFilter : c_2(), FaceDetectInterface {

    private val mNormalFilter by lazy { NormalFilter() }
    private val mBlurFilter by lazy { PseudoGaussianBlurFilter() }
    private val mBackgroundBlurFilter by lazy { BackgroundBlurFilter() }

    init {
        mBlurFilter.blurSize = 10f
        mNormalFilter.addTarget(mBlurFilter)
        mNormalFilter.addTarget(mBackgroundBlurFilter)
        mBlurFilter.addTarget(mBackgroundBlurFilter)
        mBackgroundBlurFilter.registerFilterLocation(mNormalFilter, 0)
        mBackgroundBlurFilter.registerFilterLocation(mBlurFilter, 1)
        mBackgroundBlurFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerFilter(mBlurFilter)
        registerTerminalFilter(mBackgroundBlurFilter)
    }

    /**
     * Only the blending filter gets the info, since it alone uploads the mask.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        mBackgroundBlurFilter.setMMCVInfo(info)
    }

    // Scaled by 15 against the underlying blur filter's size
    var blurSize: Float
        get() = mBlurFilter.blurSize / 15
        set(size) {
            // For example, setting 2 gives the inner filter 30, and the initial inner 10 reads
            // back as about 0.67.
            mBlurFilter.blurSize = size * 15
        }
}
