/*
 * A callback that receives the blur bean after the adapter updates its selection.
 */
package com.talvetra.camerax.gui.view.photoedit

interface IBackgroundBlurEditAdapterListener {
    fun onItemClick(bean: BackgroundBlurEditBean)
}
