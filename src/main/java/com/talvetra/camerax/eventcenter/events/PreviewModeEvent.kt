/*
 * Event-bus message pairing a preview mode number with its localized nickname. The init block and
 * changePreviewModeType both recompute the name, which keeps the two fields in step.
 */
package com.talvetra.camerax.eventcenter.events

import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.camerax.R
import com.talvetra.foundation.eventbus.EventMessage

/**
 *
 * @ClassName:      PreviewModeEvent
 * @Description:     预览模式及Nick
 */
class PreviewModeEvent(previewModeType: Int, var isTip: Boolean) : EventMessage() {
    /**
     * The private setters leave only init and changePreviewModeType able to change these fields,
     * so the name and the type stay matched.
     */
    var previewModeType: Int = 3
        private set
    var previewModeName = DeviceInfo.getString(R.string.cax_preview_mode_selfie_nick)
        private set

    /**
     * Maps 1, 2 and 0 to the scenery, food and portrait nicknames; any other value, such as 3,
     * falls back to the selfie nickname.
     */
    private fun switchName(previewModeType: Int): String {
        return when (previewModeType) {
            1 -> {
                DeviceInfo.getString(R.string.cax_preview_mode_scenery_nick)
            }
            2 -> {
                DeviceInfo.getString(R.string.cax_preview_mode_food_nick)
            }
            0 -> {
                DeviceInfo.getString(R.string.cax_preview_mode_portrait_nick)
            }
            else -> {
                DeviceInfo.getString(R.string.cax_preview_mode_selfie_nick)
            }
        }
    }

    init {
        this.previewModeType = previewModeType
        previewModeName = switchName(this.previewModeType)
    }

    fun changePreviewModeType(previewModeType: Int) {
        this.previewModeType = previewModeType
        previewModeName = switchName(this.previewModeType)
    }
}
