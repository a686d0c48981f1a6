/*
 * Callbacks a face-swap screen receives: first frame shown, swap result path, detection state,
 * loading indicator.
 */
package com.talvetra.camerax.gui.IView

import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IFaceSwapperView: LifeAware {
    fun onFirstFrameComplete()
    fun onFaceSwapperComplete(path: String)
    fun changeUIForDetectedState(state: Int)
    fun showLoading()
    fun hideLoading()
}
