/*
 * Holds a switchable current filter for face-driven effects and delays destruction of filters that
 * have been replaced. addFilterToDestroy clears a filter's targets, removes it from the initial
 * and terminal slots and queues it. The next newTextureReady destroys every queued filter before
 * passing the frame on. setMMCVInfo forwards face data and face parameters to the current filter
 * when it implements the matching interfaces, and isCapturing is pushed to it when it implements
 * ProcessCapturing.
 */
package com.talvetra.camerax.media.filter.effect

import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.basic.MultipleFaceParameterInterface
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

abstract class AbsEffectFilter : c_2(), FaceDetectInterface {

    protected var mMMCVInfo: MMCVInfo? = null
    protected var mCurrentFilter: a_2? = null
    protected var mCurrentEffect = ""
    protected var mCurrentBean: EffectBean? = null
    protected var mDestroyList = mutableListOf<a_2>()
    /**
     * Only the filter that is current at the time of assignment receives the flag; a filter
     * switched in later is not told by this setter.
     */
    var isCapturing = false
        set(isCapturing) {
            field = isCapturing
            val filter = mCurrentFilter
            if (filter != null && filter is ProcessCapturing) {
                filter.setCapturing(isCapturing)
            }
        }

    abstract fun isMultiItemEffect(): Boolean
    abstract fun performCapture()
    abstract fun getEffectFilter(effectName: String): a_2?


    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMCVInfo = mmcvInfo
        if (mCurrentFilter is MultipleFaceParameterInterface) {
            (mCurrentFilter as MultipleFaceParameterInterface).setFaceParameters(FilterConfigHelper.getInstance().faceDetectCompleteParameters)
        }
        if (mCurrentFilter is FaceDetectInterface) {
            (mCurrentFilter as FaceDetectInterface).setMMCVInfo(mmcvInfo)
        }
    }


    protected fun addFilterToDestroy(filter: a_2?) {
        // A null filter is ignored and nothing is queued.
        filter ?: return

        filter.clearTarget()
        removeInitialFilter(filter)
        removeTerminalFilter(filter)
        mDestroyList.add(filter)
    }


    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Queued filters are destroyed only when the next frame arrives through this method, then
        // the queue is emptied.
        if (!mDestroyList.isEmpty()) {
            for (filter in mDestroyList) {
                filter.destroy()
            }
            mDestroyList.clear()
        }
        super.newTextureReady(texture, source, newData)
    }

    open fun changeEditTip(text: String) {

    }

    /**
     * Returns true only for the effect names "fat_thin" and "under_water"; subclasses may override
     * it.
     */
    open fun isNotShowFinder() = TextUtils.equals(mCurrentEffect, "fat_thin")
            || TextUtils.equals(mCurrentEffect, "under_water")
}
