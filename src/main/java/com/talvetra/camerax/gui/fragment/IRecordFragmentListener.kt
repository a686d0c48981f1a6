/*
 * Callbacks fall into three groups. Requests go up to the host (microphone permission, album,
 * effects). Results come back (video path with time, photo bitmap with MMCVInfo and camera side,
 * blurred bitmap). The rest are state queries.
 */
package com.talvetra.camerax.gui.fragment

import android.graphics.Bitmap
import com.core.glcore.cv.MMCVInfo

/**
 * des: 录制页面activity于fragment交互借口
 */
interface IRecordFragmentListener {
    fun onRequestMicroPermission()

    fun onAlbumClick()

    fun onEffectClick()

    fun onRecordVideoOver(targetDest: String, time: Long)

    fun onTakePhotoOver(buffer: Bitmap, info: MMCVInfo, front: Boolean)

    fun changeBeautyfaceProgress(prog: Float)

    fun onLookupFilterChanged(position: Int)

    fun onBlurBitmapComplete(bitmap: Bitmap?)

    fun onAutoBeautyClick(from: Int, to: Int)

    fun overrideTansition(from: Int, to: Int)

    fun setScreenLightValue(value: Float)

    fun showNotificationInfer()

    /**
     * This and isNeedHideBeautyFacePanel return nullable Boolean, so callers must handle null
     * separately from false.
     */
    fun isShow(): Boolean?

    fun isNeedHideBeautyFacePanel(): Boolean?

    fun onFilterViewClick(): Boolean

    fun isBeautyFragmentShow(): Boolean

    fun dismissEffectFragment()

    fun onHideGuildFilter()

    fun showGuildAlbum()

    fun isPhotoEditing(): Boolean

    fun switchPreviewRatioEnd()
}
