/*
 * Lifecycle-aware view contract for a camera recorder. It receives recording start, progress, stop
 * with output path and duration, cancel and failure, and photo results with an MMCVInfo. It also
 * receives orientation changes and supplies its LifeHolderOwner.
 */
package com.talvetra.camerax.gui.presenter

import android.graphics.Bitmap
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.OnOrientationChangedListener
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner
import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IRecorderView : LifeAware {
    fun onRecordStart()

    fun onRecording(progress: Long)

    fun onRecordStop(path: String, duration: Long)

    fun onRecordCancel()

    fun onRecordFailed()

    fun lockScreenOrientation()

    fun onTakePhotoOver(bitmap: Bitmap, mmcvInfo: MMCVInfo)

    fun onOrientationChanged(cameraOrientation: OnOrientationChangedListener.CameraOrientation)

    fun getILifeHolder(): LifeHolderOwner?
}
