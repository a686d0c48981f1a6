/*
 * Builds a one-shot bitmap callback for the recorder's bitmap output filter. When a bitmap
 * arrives, the callback unregisters itself and hands face detection back to the video process
 * filter. It then detaches the output from the preview input and delivers the bitmap and its
 * detection info to the picture listener on the main thread.
 */
package com.talvetra.camerax.media

import android.graphics.Bitmap
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXBitmapOutput
import com.talvetra.foundation.executor.ThreadPools
import project.android.imageprocessing.f.b_2

internal class BitmapCallbackFactory(private val recorder: CamRecorderImpl) : () -> CXBitmapOutput.CXBitmapOutputCallback {

    override fun invoke(): CXBitmapOutput.CXBitmapOutputCallback {

        return object : CXBitmapOutput.CXBitmapOutputCallback {
            override fun bitmapCreated(bitmap: Bitmap, mmcvInfo: MMCVInfo) {
                recorder.filterChooser!!.cxBitmapOutput?.setCallback(null)
                recorder.mPipeline?.setFaceDetectInterface(recorder.filterChooser!!.videoProcessFilter as FaceDetectInterface)
                recorder.mPreviewInput?.removeTarget(recorder.filterChooser!!.cxBitmapOutput as b_2)
                ThreadPools.mainThread.post {
                    recorder.mPictureListener?.onPictureTaken(bitmap, mmcvInfo)
                }
            }

        }
    }
}
