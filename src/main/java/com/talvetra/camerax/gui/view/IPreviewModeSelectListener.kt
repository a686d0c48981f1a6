/*
 * Callbacks for a preview mode change and for the wheel view opening or closing.
 */
package com.talvetra.camerax.gui.view

interface IPreviewModeSelectListener {

     fun onPreviewModeChanged(preMode: Int)

     fun onWheelViewOpen()

     fun onWheelViewClose()

}
