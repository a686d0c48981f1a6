/*
 * Callbacks the preview-ratio dialog uses to report a chosen ratio and its closing.
 */
package com.talvetra.camerax.foundation.gui.view.dialogs

interface ISwitchRatioListener {

    fun onDismiss()

    fun onRatioSwitch(which: Int)
}
