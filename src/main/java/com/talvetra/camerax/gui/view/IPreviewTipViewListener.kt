/*
 * Declares the callbacks PreviewTipView uses to report wheel opening and closing, camera
 * switching, flash, dark-light and blur toggles to its owner.
 */
package com.talvetra.camerax.gui.view

import com.talvetra.camerax.gui.view.adapter.EffectBean

interface IPreviewTipViewListener {

    fun onPreviewTipViewOpen()

    fun onPreviewTipViewClose()

    fun switchCamera(isSceneMode: Boolean)

    fun openFlashMode(open: Boolean)

    fun openDarkLight(open: Boolean)

    fun openBlurFilter(open: Boolean, bean: EffectBean)
}
