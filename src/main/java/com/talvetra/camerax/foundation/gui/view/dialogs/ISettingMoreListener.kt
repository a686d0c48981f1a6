/*
 * Callbacks through which the more-settings dialog reports each row tap to its host.
 */
package com.talvetra.camerax.foundation.gui.view.dialogs

interface ISettingMoreListener {

    fun onJumpToSettingPage()

    fun onSwitchCameraPreview(saveAuto: Boolean)

    fun onSwitchTouchShooting(touchShooting: Boolean)

    fun onShootingTimeChange(waitTime: Int)

}
