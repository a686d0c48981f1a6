/*
 * Builds and drives a GL pipeline that renders one still bitmap, either as a fresh capture or for
 * re-editing a saved image. A caller fills the shared ImageProcessParams, gets an
 * ImageProcessBuilder from setType, and calls build. build checks the inputs, creates a new
 * pipeline and FilterChooser, and keeps both in this singleton's fields. The show methods swap the
 * watermark, face-detect and finder filters in the current chooser, and the render methods forward
 * to the current pipeline. Before build has made a chooser or pipeline, these calls leave the
 * chooser and pipeline alone.
 */
package com.talvetra.camerax.media.process

import com.core.glcore.cv.FaceDetectInterface
import com.talvetra.camerax.foundation.api.beans.ImageMetaDataBean
import com.talvetra.camerax.foundation.util.album.ImageMetaDataHelper
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.filter.CXCropFilter
import com.talvetra.camerax.media.filter.beautiful.CXSkinChooseFilter
import com.talvetra.camerax.media.filter.finder.CXFaceDetectFilter
import com.talvetra.camerax.media.filter.finder.CXFaceFinderStickFilter
import com.talvetra.camerax.media.filter.finder.CXWaterMarkFilter
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.device.DeviceInfo
import com.dorviria.mcamera.mask.NormalFilter
import project.android.imageprocessing.ext.GLOnScreenEndpoint

class ImageProcessFactory {

    private var mImagePipeline: CXImageProcessPipeline? = null
    private var mFilterChooser: FilterChooser? = null
    private var mImageMetaDataBean: ImageMetaDataBean? = null

    /**
     * The builder and build read and write this one shared params object, so values set before
     * build are the ones it uses.
     */
    val mImageProcessParams: ImageProcessParams by lazy { ImageProcessParams.instance }
    /**
     * Each real filter has a NormalFilter partner that fills its chooser slot when the effect is
     * hidden. Both are created once and reused across builds.
     */
    private val mPhotoFinderNormalFilter: NormalFilter by lazy { NormalFilter() }
    private val mPhotoFinderFilter: CXFaceFinderStickFilter by lazy { CXFaceFinderStickFilter() }

    private val mPhotoDetectNormalFilter: NormalFilter by lazy { NormalFilter() }
    private val mPhotoDetectFilter: CXFaceDetectFilter by lazy { CXFaceDetectFilter() }

    private val mWaterMarkNormalFilter: NormalFilter by lazy { NormalFilter() }
    private val mWaterMarkerFilter: CXWaterMarkFilter by lazy { CXWaterMarkFilter() }

    /**
     * Only creates a builder for this factory and type. Nothing on the factory changes here.
     */
    fun setType(type: Int): ImageProcessBuilder {
        return ImageProcessBuilder(this, type)
    }

    /**
     * Type 0 means unset and throws. Type 1 takes the capture path, type 3 takes the re-edit path,
     * and any other value returns without building.
     */
    fun build() {
        if (mImageProcessParams.mImageProcessType == 0) {
            throw RuntimeException("must set image process type!!!")
        }
        when (mImageProcessParams.mImageProcessType) {
            1 -> processCaptureForeground()
            3 -> processReedit()
        }
    }

    /**
     * Showing also sets the path on this factory's own watermark filter, even with no chooser yet.
     * Hiding only toggles visibility on the chooser's filter and keeps its path.
     */
    fun showWaterMarkFilter(show: Boolean) {
        if (show) {
            mWaterMarkerFilter.setWaterMarkPath(RecordManager.instance.waterMark)
            mFilterChooser?.let {
                it.waterMarkFilter?.setWaterMarkPath(RecordManager.instance.waterMark)
                it.waterMarkFilter?.hideWaterMark(false)
            }
        } else {
            mFilterChooser?.let {
                it.waterMarkFilter?.hideWaterMark(true)
            }
        }
    }

    /**
     * Showing reloads the animation directory from RecordManager on every call before installing
     * the filter. Hiding installs the placeholder, so the slot is never left empty.
     */
    fun showPhotoDetectFilter(show: Boolean) {
        if (show) {
            mPhotoDetectFilter.setFaceDetectAnimDir(RecordManager.instance.faceDetectDirPath)
            mFilterChooser?.resetPhotoDetectFilter(mPhotoDetectFilter)
        } else {
            mFilterChooser?.resetPhotoDetectFilter(mPhotoDetectNormalFilter)

        }
    }

    /**
     * Works like showPhotoDetectFilter, with the finder image paths in place of the animation
     * directory.
     */
    fun showPhotoFinderFilter(show: Boolean) {
        if (show) {
            mPhotoFinderFilter.setImagePath(RecordManager.instance.finderImgPaths)
            mFilterChooser?.resetPhotoFinderFilter(mPhotoFinderFilter)
        } else {
            mFilterChooser?.resetPhotoFinderFilter(mPhotoFinderNormalFilter)

        }
    }

    fun resumeRender() {
        mImagePipeline?.resumeRenderSurface()
    }

    fun pauseRender() {
        mImagePipeline?.pauseRenderSurface()
    }

    fun requestRender() {
        mImagePipeline?.requestRender()
    }

    /**
     * Each call makes a new pipeline and chooser and overwrites the fields, so the render and show
     * methods then act on the new ones.
     */
    private fun processCaptureForeground() {
        if (!checkInputParams()) return

        mImagePipeline = CXImageProcessPipeline(DeviceInfo.getContext())
        mFilterChooser = FilterChooser(DeviceInfo.getContext(), CXSkinChooseFilter.TYPE_CAPTURE_SMOOTH, mImagePipeline!!.momoProcessingPipeline!!)

        // Both effect filters are put into capture mode before the first frame is drawn.
        mFilterChooser!!.effectFilter?.performCapture()
        mFilterChooser!!.specialEffectFilter?.performCapture()

        mFilterChooser!!.setLookupFilterIndex(mImageProcessParams.mLookupFilterIndex)

        // Rendering pauses after the first frame, so the capture stays a still image until
        // resumeRender or requestRender is called. The caller's listener runs on the UI thread.
        mImagePipeline!!.setFirstFrameListener(GLOnScreenEndpoint.FirstFrameListener {
            pauseRender()
            ThreadPools.mainThread.runOnUiThread {
                mImageProcessParams.mFirstFrameListener?.onFirstFrame()
            }
        })

        // The cast throws if the chooser's photo filter does not implement FaceDetectInterface.
        mImagePipeline!!.setDetectInfoInterface(mFilterChooser!!.photoProcessFilter as FaceDetectInterface)
        mImagePipeline!!.setDetectModelPath(MediaConfig.videoProcessModelPath)

        // These non-null assertions rely on checkInputParams having rejected a null bitmap, info
        // or surface.
        mImagePipeline!!.renderSurfaceWidthFilter(
                mImageProcessParams.mSurfaceTexture!!,
                mImageProcessParams.mInputBitmap!!,
                mImageProcessParams.mMMCVInfo!!,
                mFilterChooser!!,
                mImageProcessParams.mAspectRatio,
                mImageProcessParams.isFixedRatio)
    }

    private fun processReedit() {
        if (!checkInputParams()) return

        // The metadata is read before the pipeline exists. If this returns null, the assertion in
        // the render call below throws.
        mImageMetaDataBean = ImageMetaDataHelper.instance.readImageMetaData(mImageProcessParams.mImageMetaDataPath)

        mImagePipeline = CXImageProcessPipeline(DeviceInfo.getContext())
        mFilterChooser = FilterChooser(DeviceInfo.getContext(), CXSkinChooseFilter.TYPE_CAPTURE_SMOOTH, mImagePipeline!!.momoProcessingPipeline!!)
        mFilterChooser!!.setLookupFilterIndex(mImageProcessParams.mLookupFilterIndex)

        if (mImagePipeline != null) {
            mImagePipeline!!.setFirstFrameListener(mImageProcessParams.mFirstFrameListener)
        }

        if (mImagePipeline != null) {
            // Unlike the capture path, rendering is not paused after the first frame.
            mImagePipeline!!.setFirstFrameListener(GLOnScreenEndpoint.FirstFrameListener {
                ThreadPools.mainThread.runOnUiThread {
                    mImageProcessParams.mFirstFrameListener?.onFirstFrame()
                }
            })
        }

        if (mImagePipeline != null) {
            mImagePipeline!!.setDetectInfoInterface(mFilterChooser!!.photoProcessFilter as FaceDetectInterface)
        }

        if (mImagePipeline != null) {
            mImagePipeline!!.setDetectModelPath(MediaConfig.videoProcessModelPath)
        }

        // A crop from 0,0 to 1,1 covers the whole frame, so re-editing starts uncropped.
        mFilterChooser!!.resetCropFilter(CXCropFilter(0f, 0f, 1f, 1f))

        //显示和隐藏水印
        showWaterMarkFilter(mImageProcessParams.isShowWaterMark)

        if (mImagePipeline != null) {
            // Only the photo and crop filters from the chooser are passed here, together with the
            // metadata, instead of the whole chooser.
            mImagePipeline!!.renderSurfaceForReedit(
                    mImageProcessParams.mSurfaceTexture!!,
                    mImageProcessParams.mInputBitmap!!,
                    mImageProcessParams.mMMCVInfo!!,
                    mFilterChooser!!.photoProcessFilter,
                    mFilterChooser!!.cropFilter,
                    mImageMetaDataBean!!)
        }
    }

    /**
     * Checks the bitmap, then the info, then the surface. The first failure sends its code to the
     * error listener and returns false. With no listener set, a failure is silent.
     */
    private fun checkInputParams(): Boolean {
        val mSurfaceTexture = mImageProcessParams.mSurfaceTexture
        val mInputBitmap = mImageProcessParams.mInputBitmap
        val mmcvInfo = mImageProcessParams.mMMCVInfo

        if (mInputBitmap == null || mInputBitmap.isRecycled) {
            mImageProcessParams.mImageProcessErrorListener?.onError(5)
            return false
        }

        if (mmcvInfo == null) {
            mImageProcessParams.mImageProcessErrorListener?.onError(6)
            return false
        }

        if (mSurfaceTexture == null) {
            mImageProcessParams.mImageProcessErrorListener?.onError(7)
            return false
        }

        return true
    }

    companion object {
        /**
         * SYNCHRONIZED makes the first access from several threads create only one factory, whose
         * fields all callers then share.
         */
        val instance by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            ImageProcessFactory()
        }
    }
}
