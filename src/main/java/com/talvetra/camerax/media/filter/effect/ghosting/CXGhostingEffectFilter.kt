/*
 * Builds one of two four-stage ghosting chains: a circle or vertical head feeds dispersion, then
 * lookup, then blend, and the blend output goes to this group. The dispersion, lookup and blend
 * stages are shared, so only the head differs, and mCurrentFilter holds the active head.
 * initDetail picks the chain from mCurrentMode, points each stage at its assets and alphas, and
 * then swaps the chain in. Each add method first tears down whatever is current, either the normal
 * filter or the other ghosting chain. setMMCVInfo discards its input.
 */
package com.talvetra.camerax.media.filter.effect.ghosting

import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXLookupFilter
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import java.io.File

class CXGhostingEffectFilter : AbsEffectDetailFilter("ghosting", true) {

    /**
     * Head of the circle chain, compared with mCurrentFilter to tell which chain is live.
     */
    private val mGhostingCircleFilter: GhostingCircleFilter by lazy { GhostingCircleFilter() }
    private val mDispersionFilter: DispersionFilter by lazy { DispersionFilter() }
    private val mLookupFilter: CXLookupFilter by lazy { CXLookupFilter() }
    private val mGhostingBlendFilter: GhostingBlendFilter by lazy { GhostingBlendFilter() }
    /**
     * Head used by both vertical modes.
     */
    private val mGhostingVerticalFilter: GhostingVerticalFilter by lazy { GhostingVerticalFilter() }

    /**
     * Compared with mCurrentMode; the "verticle2" mode reuses the asset folder of "verticle".
     */
    private var MODE_CIRCLE = "circle"
    private var MODE_VERTICLE_1 = "verticle"
    private var MODE_VERTICLE_2 = "verticle2"

    private fun addGhostingCircleFilter() {
        // The current chain is torn down before linking; if the circle chain is already live, this
        // returns so no link is added twice.
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            removeGhostingVerticalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            return
        }

        // Data path: circle head, dispersion, lookup, blend, then this group.
        mGhostingCircleFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)


        // Only the head and tail take initial and terminal roles; the middle stages are registered
        // as plain filters.
        registerInitialFilter(mGhostingCircleFilter)
        registerFilter((mDispersionFilter))
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)

        mCurrentFilter = mGhostingCircleFilter
    }

    /**
     * Dispersion and lookup keep their plain registration from the add call, and the next add
     * registers them again.
     */
    private fun removeGhostingCircleFilter() {

        mGhostingCircleFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)


        removeInitialFilter(mGhostingCircleFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        /*移除首尾后重新注册为普通filter*/
        registerFilter(mGhostingCircleFilter)
        registerFilter(mGhostingBlendFilter)

    }

    /**
     * Mirrors addGhostingCircleFilter with the vertical head; the shared middle and tail stages
     * are relinked to it.
     */
    private fun addGhostingVerticalFilter() {
        if (mCurrentFilter == mNormalFilter) {
            removeNormalFilter()
        } else if (mCurrentFilter == mGhostingCircleFilter) {
            removeGhostingCircleFilter()
        } else if (mCurrentFilter == mGhostingVerticalFilter) {
            return
        }

        mGhostingVerticalFilter.addTarget(mDispersionFilter)
        mDispersionFilter.addTarget(mLookupFilter)
        mLookupFilter.addTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.addTarget(this)

        registerInitialFilter(mGhostingVerticalFilter)
        registerFilter((mDispersionFilter))
        registerFilter(mLookupFilter)
        registerTerminalFilter(mGhostingBlendFilter)

        mCurrentFilter = mGhostingVerticalFilter

    }

    /**
     * Called only from addGhostingCircleFilter when switching away from a vertical chain.
     */
    private fun removeGhostingVerticalFilter() {

        mGhostingVerticalFilter.removeTarget(mDispersionFilter)
        mDispersionFilter.removeTarget(mLookupFilter)
        mLookupFilter.removeTarget(mGhostingBlendFilter)
        mGhostingBlendFilter.removeTarget(this)


        removeInitialFilter(mGhostingVerticalFilter)
        removeTerminalFilter(mGhostingBlendFilter)

        /*移除首尾后重新注册为普通filter*/
        registerFilter(mGhostingVerticalFilter)
        registerFilter(mGhostingBlendFilter)

    }

    override fun initDetail(catePath: String): Boolean {

        // Each branch configures its stages before linking them. An unknown mode matches no
        // branch, leaves the chain untouched and still returns true.
        if (TextUtils.equals(mCurrentMode, MODE_CIRCLE)) {//---------------------------circle
            mGhostingCircleFilter.initSource(catePath + File.separator + MODE_CIRCLE)

            // With catePath "/e/ghost", this gives "/e/ghost/circle/lookup.png".
            mLookupFilter.setLookupPath(catePath + File.separator + MODE_CIRCLE + File.separator + "lookup.png")
            mLookupFilter.setValue(1f)

            // The circle mode uses alphas 0.6, 0.4, 0; both vertical modes use 0.4, 0.8, 0.
            mGhostingBlendFilter.changeAlphas(0.6f, 0.4f, 0f)
            mGhostingBlendFilter.initSource(catePath + File.separator + MODE_CIRCLE)

            addGhostingCircleFilter()//封装pipeline
        } else if (TextUtils.equals(mCurrentMode, MODE_VERTICLE_1)) {//---------------verticle
            mGhostingVerticalFilter.initSource(catePath + File.separator + MODE_VERTICLE_1)

            mLookupFilter.setLookupPath(catePath + File.separator + MODE_VERTICLE_1 + File.separator + "lookup1.png")
            mLookupFilter.setValue(1f)

            mGhostingBlendFilter.changeAlphas(0.4f, 0.8f, 0f)
            mGhostingBlendFilter.initSource(catePath + File.separator + MODE_VERTICLE_1)

            addGhostingVerticalFilter()
        } else if (TextUtils.equals(mCurrentMode, MODE_VERTICLE_2)) {//---------------------verticle2
            // The "verticle2" branch differs from "verticle" only in loading "lookup2.png"; its
            // sources and alphas come from the same folder.
            mGhostingVerticalFilter.initSource(catePath + File.separator + MODE_VERTICLE_1)

            mLookupFilter.setLookupPath(catePath + File.separator + MODE_VERTICLE_1 + File.separator + "lookup2.png")
            mLookupFilter.setValue(1f)

            mGhostingBlendFilter.changeAlphas(0.4f, 0.8f, 0f)
            mGhostingBlendFilter.initSource(catePath + File.separator + MODE_VERTICLE_1)

            addGhostingVerticalFilter()
        }


        // Returns true for any mode, without checking that any asset exists.
        return true
    }

    /**
     * This effect ignores face info, so the value is neither stored nor passed on.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

    }
}
