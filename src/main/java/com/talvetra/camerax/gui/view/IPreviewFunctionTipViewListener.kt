/*
 * Callbacks that turn flash, dark light, or a blur filter with its effect, on or off.
 */
package com.talvetra.camerax.gui.view

import com.talvetra.camerax.gui.view.adapter.EffectBean

interface IPreviewFunctionTipViewListener {

    fun openFlash(isOpen: Boolean)
    fun openDarkLight(isOpen: Boolean)
    fun openBlurFilter(isOpen: Boolean, bean: EffectBean)
}
