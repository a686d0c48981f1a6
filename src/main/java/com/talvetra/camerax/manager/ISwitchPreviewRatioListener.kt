/*
 * Callbacks a preview-ratio switch reports through: new layout bounds, end of the switch, dialog
 * dismissal and blur display.
 */
package com.talvetra.camerax.manager

interface ISwitchPreviewRatioListener {

    fun updatePreviewLayoutParams(top: Int, bottom: Int, right: Int, left: Int)

    fun onSwitchPreviewRatioEnd()

    fun onSwitchRatioDialogDismiss()

    fun showBlurBitmapFromSwitchRatio()
}
