package com.talvetra.camerax.media.process

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.gui.listener.IImageProcessErrorListener
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.utils.AspectRatio
import project.android.imageprocessing.ext.GLOnScreenEndpoint

/**
 * What ImageProcessFactory renders: the type (1 capture, 3 re-edit), the photo and its face data,
 * the surface to draw on and the chosen options.
 */
class ImageProcessParams private constructor() {

    var mImageProcessType = 0
    var mInputBitmap: Bitmap? = null
    var mMMCVInfo: MMCVInfo? = null
    var mSurfaceTexture: SurfaceTexture? = null
    var mAspectRatio: AspectRatio = MediaConstants.ASPECT_RATIO_4_3
    var isFixedRatio = false
    var isShowWaterMark = true
    var mLookupFilterIndex = 0
    var mImageMetaDataPath: String = ""
    var mFirstFrameListener: GLOnScreenEndpoint.FirstFrameListener? = null
    var mImageProcessErrorListener: IImageProcessErrorListener? = null

    companion object {
        val instance: ImageProcessParams by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ImageProcessParams() }
    }
}
