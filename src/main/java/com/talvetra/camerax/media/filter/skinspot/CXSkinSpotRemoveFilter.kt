/*
 * Switches between a plain pass-through filter and a skin spot removal graph, depending on whether
 * the amount is above zero. changeAmount forwards the amount to each inner stage and then calls
 * updateFilter. updateFilter rebuilds the wiring only when the amount crosses zero. In both graphs
 * the normal filter is the entry point, so the same input feeds either path.
 */
package com.talvetra.camerax.media.filter.skinspot

import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.effect.motionposter.DilationFilter
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2

class CXSkinSpotRemoveFilter : c_2() {

    private val mSobelEdgeDetectionFilter by lazy { SobelEdgeDetectionFilter() }
    private val mDilationFilter by lazy { DilationFilter(1, 1.0f) }
    private val mSkinSpotRemoveFilter by lazy { SkinSpotRemoveFilter() }
    private val mNormalFilter by lazy { NormalFilter() }
    private val mSwitchBitmapFilter by lazy { SwitchBitmapFilter() }
    private val mSwitchBitmapFilter1 by lazy { SwitchBitmapFilter() }
    private val mSwitchTextureFilter by lazy { SwitchTextureFilter(mSwitchBitmapFilter, mSwitchBitmapFilter1) }

    /**
     * The face list is copied when the removal graph is built and is not refreshed while that
     * graph stays active.
     */
    private var mFaces: List<FaceParameter>? = null

    private var mCurrentFilter: a_2? = null

    init {
        addNormalFilter()
    }

    /**
     * Returns early if the normal graph is already wired; when coming from the removal graph, it
     * first tears that graph down.
     */
    private fun addNormalFilter() {
        if (mCurrentFilter == mNormalFilter) {
            return
        }
        if (mCurrentFilter == mSwitchTextureFilter) {
            removeSkinSpotRemoveFilter()
        }

        mNormalFilter.addTarget(this)
        registerInitialFilter(mNormalFilter)
        registerTerminalFilter(mNormalFilter)

        mCurrentFilter = mNormalFilter
    }

    /**
     * Unhooks the normal filter from this group's output and from the entry and exit slots, but
     * leaves it registered as an inner filter.
     */
    private fun removeNormalFilter() {
        mNormalFilter.removeTarget(this)
        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mNormalFilter)
        registerFilter(mNormalFilter)
    }

    /**
     * Returns early if the removal graph is already wired.
     */
    private fun addSkinSpotRemoveFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mSwitchTextureFilter) {
            return
        }

        mSkinSpotRemoveFilter.mFaceParameters = mFaces
        mSwitchBitmapFilter.changeAmount(amount)
        mSwitchBitmapFilter1.changeAmount(amount)
        mSwitchTextureFilter.changeAmount(amount)
        mSkinSpotRemoveFilter.changeAmount(amount)

        // The normal filter fans out three ways. It goes raw to one bitmap filter, through Sobel
        // edges and dilation into spot removal and then the second bitmap filter, and into the
        // switch texture filter, which was built with both bitmap filters and feeds this group.
        mNormalFilter.addTarget(mSwitchBitmapFilter)
        mNormalFilter.addTarget(mSobelEdgeDetectionFilter)
        mSobelEdgeDetectionFilter.addTarget(mDilationFilter)
        mDilationFilter.addTarget(mSkinSpotRemoveFilter)
        mSkinSpotRemoveFilter.addTarget(mSwitchBitmapFilter1)
        mNormalFilter.addTarget(mSwitchTextureFilter)
        mSwitchTextureFilter.addTarget(this)

        registerInitialFilter(mNormalFilter)
        registerFilter(mSobelEdgeDetectionFilter)
        registerFilter(mDilationFilter)
        registerTerminalFilter(mSwitchTextureFilter)

        mCurrentFilter = mSwitchTextureFilter
    }

    /**
     * Removes every link that addSkinSpotRemoveFilter added; the caller then wires the normal
     * filter again.
     */
    private fun removeSkinSpotRemoveFilter() {
        mNormalFilter.removeTarget(mSwitchBitmapFilter)
        mNormalFilter.removeTarget(mSobelEdgeDetectionFilter)
        mSobelEdgeDetectionFilter.removeTarget(mDilationFilter)
        mDilationFilter.removeTarget(mSkinSpotRemoveFilter)
        mSkinSpotRemoveFilter.removeTarget(mSwitchBitmapFilter1)
        mNormalFilter.removeTarget(mSwitchTextureFilter)
        mSwitchTextureFilter.removeTarget(this)

        removeInitialFilter(mNormalFilter)
        removeTerminalFilter(mSwitchTextureFilter)

        registerFilter(mNormalFilter)
        registerFilter(mSwitchTextureFilter)
    }

    private fun updateFilter() {
        // An amount of 0 or below selects the normal graph, and an amount above 0 selects the
        // removal graph. For example, going from 0 to 0.3 builds the removal graph, while going
        // from 0.3 to 0.6 changes nothing.
        if (mCurrentFilter == mSwitchTextureFilter && amount <= 0f) {
            addNormalFilter()
        } else if (mCurrentFilter == mNormalFilter && amount > 0f) {
            mFaces = FilterConfigHelper.getInstance().getFaceDetectCompleteParameters().toList()
            addSkinSpotRemoveFilter()
        }
    }

    var amount: Float = 0f
        private set

    fun changeAmount(amount: Float) {
        this.amount = amount
        mSwitchBitmapFilter.changeAmount(this.amount)
        mSwitchBitmapFilter1.changeAmount(this.amount)
        mSkinSpotRemoveFilter.changeAmount(this.amount)
        mSwitchTextureFilter.changeAmount(this.amount)
        updateFilter()
    }

    override fun destroy() {
        super.destroy()
        mSwitchBitmapFilter.destroy()
        mSwitchBitmapFilter1.destroy()
        mSkinSpotRemoveFilter.destroy()
    }
}
