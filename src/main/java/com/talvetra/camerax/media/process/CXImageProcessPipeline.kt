/*
 * Runs a still bitmap through a GPU filter chain, either offscreen to produce result bitmaps or
 * onto a SurfaceTexture for display. The constructor registers a CXImageResourceInput as the root
 * renderer of a CXProcessingPipline and keeps the CXSurfaceRender that drives it. Offscreen,
 * renderBitmapWithFilter wires input → the chooser's photo process filter → a shared BitmapOutput
 * and starts rendering with no surface. It then requests one or more frames and blocks up to 3
 * seconds for each, falling back to the source bitmap. On screen, the render-surface methods route
 * a filter to a SurfaceOutput and render into a Surface made from the texture; pause, resume, stop
 * and requestRender then act on the input, and showOriginFilter and hideOriginFilter swap the
 * drawn filter through a task queued on the draw thread.
 */
package com.talvetra.camerax.media.process

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.view.Surface
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.PhotoDetectHelper
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.api.beans.ImageMetaDataBean
import com.talvetra.camerax.foundation.util.BitmapUtils
import com.talvetra.camerax.media.CXProcessingPipline
import com.talvetra.camerax.media.CXSurfaceRender
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.CXFaceDetectSingleLineGroup
import com.talvetra.camerax.media.filter.FilterUtil
import com.talvetra.camerax.media.filter.preview.CXPreviewOriginGroupFilter
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.camerax.media.input.CXImageResourceInput
import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.camerax.media.utils.Size
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.executor.ThreadPools
import project.android.imageprocessing.b.a_2 as ImageFilterBase
import project.android.imageprocessing.b.e.a_2 as CropFilter
import project.android.imageprocessing.endpoint.SurfaceOutput
import project.android.imageprocessing.ext.GLOnScreenEndpoint
import project.android.imageprocessing.output.BitmapOutput
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class CXImageProcessPipeline constructor(context: Context) {

    /**
     * Nulled by release; calls made through ?. afterwards do nothing.
     */
    var momoProcessingPipeline: CXProcessingPipline? = CXProcessingPipline()
        get
        private set
    /**
     * Root of every filter chain built here; each render entry point clears its targets and
     * rewires them.
     */
    var imageResourceInput = CXImageResourceInput(context)

    /**
     * The render the pipeline created for imageResourceInput; requestRender on it pushes one frame
     * through the offscreen chain.
     */
    private val render: CXSurfaceRender
    /**
     * Shared by every offscreen render and by switchOutputToBitmap. Each installs a one-shot
     * callback that clears itself once a bitmap arrives, so a second render started before that
     * callback fires would replace it.
     */
    private var bitmapOutput = BitmapOutput()
    /**
     * Endpoint for on-screen rendering; setSelectFilter reconnects it behind whichever filter is
     * selected.
     */
    var surfaceOutput: SurfaceOutput? = SurfaceOutput()

    private var listener: IImageProcessPipelineListener? = null

    /**
     * Replaced only when setDetectModelPath gets a non-null list.
     */
    private var faceDetectModelPath: List<String>? = null

    /**
     * Chooses the frame loop in renderBitmapWithFilter; any value other than the heat death or
     * lookup type takes the single-frame path.
     */
    private var mCurrentType : Int = TYPE_NORMAL
    /**
     * Created lazily by showOriginFilter and reused until hideOriginFilter or release drops it.
     */
    private var mOriginFilter:CXPreviewOriginGroupFilter? =null

    /**
     * Filter currently between the input and surfaceOutput. It is written only inside the task
     * queued by setSelectFilter, so it changes on the draw thread, not when setSelectFilter
     * returns.
     */
    private var mSelectFilter:ImageFilterBase? = null

    /**
     * True only while the queued swap removes old targets; setSelectFilter ignores calls that
     * arrive in that window.
     */
    private var isSplitFilterSet = false

    /**
     * Values passed to setType.
     */
    companion object {
        val TYPE_NORMAL = 0
        val TYPE_LOOKUP_FILTER = 1
        val TYPE_EFFECT_HEAT_DEATH = 2
    }

    /**
     * The input is registered as root renderer first so the pipeline has a render for it; that
     * render is then handed back to the input.
     */
    init {
        momoProcessingPipeline!!.addRootRenderer(imageResourceInput)
        render = momoProcessingPipeline!!.getRenderByFilter(imageResourceInput) as CXSurfaceRender
        imageResourceInput.setMomoSurfaceRender(render)
    }

    fun setType(type : Int) {
        mCurrentType = type
    }

    /**
     * A null listener is ignored, leaving any listener already on surfaceOutput in place.
     */
    fun setFirstFrameListener(listener: GLOnScreenEndpoint.FirstFrameListener?) {
        surfaceOutput?.let {
            listener?.let { listener -> it.setFirstFrameListener(listener) }
        }
    }

    fun setDetectModelPath(modelPath: List<String>?) {
        if (modelPath == null) {
            return
        }
        faceDetectModelPath = modelPath
    }

    fun setDetectInfoInterface(detectInterface: FaceDetectInterface) {
        momoProcessingPipeline?.setFaceDetectInterface(detectInterface)
    }

    /**
     * Prepares one offscreen pass: wires the chain, loads the bitmap and MMCV info, sizes the crop
     * filter and starts rendering with no surface. chooser.photoProcessFilter must be non-null.
     */
    private fun buildParams(bitmap: Bitmap,
                            info: MMCVInfo,
                            chooser: FilterChooser,
                            ratio: AspectRatio,
                            fixedRatio: Boolean,
                            showWaterMark: Boolean) {
        val photoProcessFilter = chooser.photoProcessFilter

        var clipFilter: CropFilter? = chooser.cropFilter

        // Each face data change is passed to PhotoDetectHelper, without stored face data (compare
        // renderSurfaceForReedit).
        momoProcessingPipeline?.setFaceDataListener(object : CXSurfaceRender.FaceChangeListener {
            override fun onFaceDataChanged(mmcvinfo: MMCVInfo) {
                PhotoDetectHelper.instance.obtainDetectConfig(mmcvinfo)
            }
        })
        // Both target lists are cleared so the input feeds only the photo filter and that filter
        // feeds only bitmapOutput.
        imageResourceInput.clearTarget()
        imageResourceInput.addTarget(photoProcessFilter!!)
        photoProcessFilter.clearTarget()
        photoProcessFilter.addTarget(bitmapOutput)
        imageResourceInput.mmcvInfo = info
        imageResourceInput.setImage(bitmap)
        // With a fixed ratio, the chooser's crop filter is replaced by one built from the
        // recorder's aspect ratio, not the ratio argument, and the new filter gets the render size
        // below.
        if (fixedRatio) {
            clipFilter = FilterUtil.getCropFilterForFixedRatio(StateManager.Recorder.instance.aspectRatio)
            chooser.resetCropFilter(clipFilter!!)
        }

        // Re-edits keep the bitmap's own size; otherwise the size comes from its dimensions and
        // the requested ratio.
        val size = if (StateManager.Recorder.instance.photoReedit) Size(bitmap.width, bitmap.height) else MediaConstants.getSize(bitmap.width, bitmap.height, ratio!!)
        clipFilter?.setRenderSize(size.width, size.height)

        // Hiding is requested only when showWaterMark is false; a chooser without a watermark
        // filter is skipped.
        if (!showWaterMark) {
            val waterMarkFilter = chooser.waterMarkFilter
            if (waterMarkFilter != null) {
                waterMarkFilter.hideWaterMark(true)
            }
        }

        // Rendering starts here, but frames are produced later by requestRender in the process
        // methods.
        momoProcessingPipeline!!.startRendering(null)

        // Segment data is computed only for info flagged as segmented, after rendering has
        // started.
        if (info.isSegment) {
            info.segmentData = MMCVHelper.instance.segmentProcess(info)
        }
    }

    /**
     * Renders one frame and returns a one-item list: the filtered bitmap, or the source bitmap if
     * none arrives within 3 seconds.
     */
    private fun processNormalBitmap(bitmap: Bitmap, info: MMCVInfo) : List<Bitmap> {
        val lock = ReentrantLock()
        val waiter = lock.newCondition()

        val bitmapList = ArrayList<Bitmap>()
        var result:Bitmap? = null
        // The callback stores the bitmap and removes itself under the lock, then signals the
        // waiting caller.
        bitmapOutput.setBitmapCallback(object : BitmapOutput.BitmapCallback {
            override fun bitmapCreated(element: Bitmap?) {  //保存最后的bitmap
                lock.lock()
                try {
                    result = element
                    bitmapOutput.setBitmapCallback(null)
                } finally {
                    waiter.signal()
                    lock.unlock()
                }
            }
        })
        // The frame is requested before the caller takes the lock. awaitNanos ends on the signal
        // or after 3 seconds; either way, result holds whatever the callback has stored by then.
        render.requestRender(info)

        lock.lock()
        try {
            waiter.awaitNanos(TimeUnit.SECONDS.toNanos(3))
        } finally {
            lock.unlock()
        }
        // A null element or no callback in time falls back to the unfiltered input.
        bitmapList.add(result ?: bitmap)
        return bitmapList
    }

    /**
     * Renders one frame per generated lookup filter, in index order, with the same wait and
     * fallback as processNormalBitmap. With no filters the list is empty.
     */
    private fun processLookupFilterBitmap(bitmap: Bitmap, info: MMCVInfo, chooser: FilterChooser) : List<Bitmap> {

        val lock = ReentrantLock()
        val waiter = lock.newCondition()
        val filterSize =
                FilterManager.instance.getGenerateFilters(DeviceInfo.getContext())?.size ?: 0
        val bitmapList = ArrayList<Bitmap>()
        for (i in 0 until filterSize) {
            var result:Bitmap? = null
            // The filter is switched before the callback is installed and the frame requested, so
            // each bitmap matches index i.
            chooser.setLookupFilterIndex(i, false)
            bitmapOutput.setBitmapCallback(object : BitmapOutput.BitmapCallback {
                override fun bitmapCreated(element: Bitmap?) {  //保存最后的bitmap
                    lock.lock()
                    try {
                        result = element
                        bitmapOutput.setBitmapCallback(null)
                    } finally {
                        waiter.signal()
                        lock.unlock()
                    }
                }
            })
            render.requestRender(info)

            lock.lock()
            try {
                waiter.awaitNanos(TimeUnit.SECONDS.toNanos(3))
            } finally {
                lock.unlock()
            }
            bitmapList.add(result ?: bitmap)
            // Progress is reported after the first bitmap and when half are done: for 10 filters,
            // updateIcon sees sizes 1 and 5. For 1 to 3 filters both tests hold only at size 1, so
            // it fires once. The live list is passed and keeps growing after the call.
            if ((bitmapList.size == 1) || (bitmapList.size == filterSize / 2)) {
                listener?.updateIcon(bitmapList)
            }
        }
        return bitmapList
    }

    /**
     * Renders three frames, with the heat death filter set to normal, heat and heat death state in
     * turn. Without an effect filter, all three frames are still rendered with no state change.
     */
    private fun processHeatDeathEffectBitmap(bitmap: Bitmap, info: MMCVInfo, chooser: FilterChooser) : List<Bitmap> {
        val lock = ReentrantLock()
        val waiter = lock.newCondition()

        val bitmapList = ArrayList<Bitmap>()

        for (i in 0 until 3) {
            var result:Bitmap? = null
            when (i) {
                0 -> chooser.effectFilter?.mHeatDeathFilter?.changeNormalState()
                1 -> chooser.effectFilter?.mHeatDeathFilter?.changeHeatState()
                2 -> chooser.effectFilter?.mHeatDeathFilter?.changeHeatDeathState()
            }

            bitmapOutput.setBitmapCallback(object : BitmapOutput.BitmapCallback {
                override fun bitmapCreated(element: Bitmap?) {
                    lock.lock()
                    try {
                        result = element
                        bitmapOutput.setBitmapCallback(null)
                    } finally {
                        waiter.signal()
                        lock.unlock()
                    }
                }
            })
            render.requestRender(info)

            lock.lock()
            try {
                waiter.awaitNanos(TimeUnit.SECONDS.toNanos(3))
            } finally {
                lock.unlock()
            }
            bitmapList.add(result ?: bitmap)
        }
        return bitmapList
    }

    /**
     * Teardown runs on a background executor through a captured reference, so it still reaches the
     * pipeline after the field is nulled below. Filter destruction and nulling happen on the
     * caller's thread, possibly before that teardown runs.
     */
    fun release() {
        val pipeline = momoProcessingPipeline
        ThreadPools.rightNowExecutor.execute(Runnable {
            pipeline?.setRenderListener(null)
            pipeline?.setFaceDetectInterface(null)
            pipeline?.setOnFPSRateListener(null)
            pipeline?.stopRecord()
            pipeline?.finishRender()
        })
        surfaceOutput?.setFirstFrameListener(null)

        // A selected origin filter is destroyed once, as the selected filter below.
        if (mOriginFilter !== mSelectFilter) mOriginFilter?.destroy()
        mOriginFilter = null

        mSelectFilter?.destroy()
        mSelectFilter = null

        momoProcessingPipeline = null
    }

    /**
     * Builds the chain, then picks the frame loop by mCurrentType. The call blocks the current
     * thread for up to 3 seconds per frame, so a lookup pass can take up to 3 s times the filter
     * count.
     */
    fun renderBitmapWithFilter(bitmap: Bitmap, mmcvInfo: MMCVInfo,
                                      filterChooser: FilterChooser, aspectRatio: AspectRatio,
                                      fixedRatio: Boolean, showWaterMark: Boolean = true) : List<Bitmap>{

        buildParams(bitmap, mmcvInfo, filterChooser, aspectRatio, fixedRatio, showWaterMark)
        return if (mCurrentType == TYPE_EFFECT_HEAT_DEATH) processHeatDeathEffectBitmap(bitmap, mmcvInfo, filterChooser)
                else if (mCurrentType == TYPE_LOOKUP_FILTER) processLookupFilterBitmap(bitmap, mmcvInfo, filterChooser)
                else processNormalBitmap(bitmap, mmcvInfo)
    }

    /**
     * Displays the bitmap through the chooser's photo process filter; the input is started and
     * rendering begins on a new Surface wrapping the texture.
     */
    fun renderSurfaceWidthFilter(surfaceTexture: SurfaceTexture,
                                 bitmap: Bitmap,
                                 mmcvInfo: MMCVInfo,
                                 filterChooser: FilterChooser,
                                 aspectRatio: AspectRatio,
                                 fixedRatio: Boolean,
                                 showWaterMark: Boolean = true) {
        val photoProcessFilter = filterChooser.photoProcessFilter
        var clipFilter: CropFilter? = filterChooser.cropFilter
        imageResourceInput.clearTarget()
        imageResourceInput.addTarget(photoProcessFilter!!)
        photoProcessFilter.addTarget(surfaceOutput)

        if (fixedRatio) {
            clipFilter = FilterUtil.getCropFilterForFixedRatio(StateManager.Recorder.instance.aspectRatio)
            filterChooser.resetCropFilter(clipFilter!!)
        }

        val size = MediaConstants.getSize(mmcvInfo.width, mmcvInfo.height, aspectRatio)
        // restoreDegree counts quarter turns: 0 and 180 keep width × height, 90 and 270 swap them.
        // A 1080 × 1440 size at 90 degrees gives a 1440 × 1080 crop and buffer. Values such as 360
        // match no branch and leave both sizes unchanged.
        when ((mmcvInfo.restoreDegree / 90)) {
            0, 2 -> {
                clipFilter?.setRenderSize(size.width, size.height)
                surfaceTexture?.setDefaultBufferSize(size.width, size.height)
            }
            1, 3 -> {
                clipFilter?.setRenderSize(size.height, size.width)
                surfaceTexture?.setDefaultBufferSize(size.height, size.width)
            }
        }

        if (!showWaterMark) {
            val waterMarkFilter = filterChooser.waterMarkFilter
            if (waterMarkFilter != null) {
                waterMarkFilter.hideWaterMark(true)
            }
        }

        // Segmentation is forced on for on-screen rendering, whatever the caller's info held.
        imageResourceInput.mmcvInfo = mmcvInfo
        imageResourceInput.mmcvInfo?.isSegment = true
        imageResourceInput.setImage(bitmap)

        // The input is started before the pipeline gets its surface.
        imageResourceInput.start()
        momoProcessingPipeline?.startRendering(Surface(surfaceTexture))
    }

    /**
     * Re-edit display: draws the bitmap at its own size through the given filter and feeds face
     * data stored in the image metadata to detection.
     */
    fun renderSurfaceForReedit(surfaceTexture: SurfaceTexture,
                                 bitmap: Bitmap,
                                 mmcvInfo: MMCVInfo,
                                 filter: ImageFilterBase,
                                 clipFilter: ImageFilterBase?,
                                 imageMetaDataBean: ImageMetaDataBean) {

        // Raw face data from the metadata's maker note, one array per face; empty when the note or
        // face list is absent.
        val faceData10K: Array<ByteArray> = imageMetaDataBean.imageMakerNoteBean?.faces?.run {
            this?.map { it.rawFaceData }?.toTypedArray() ?: arrayOf()
        } ?: arrayOf()

        // Set from whether the metadata's make equals a fixed string.
        PhotoDetectHelper.instance.alreadyEditByDoki = TextUtils.equals(imageMetaDataBean.make, "Doki")

        imageResourceInput.clearTarget()
        imageResourceInput.addTarget(filter!!)
        filter.addTarget(surfaceOutput)

        // No aspect ratio or rotation handling here: crop and buffer use the bitmap size as it is.
        var size = Size(bitmap.width, bitmap.height)
        clipFilter?.setRenderSize(size.width, size.height)
        surfaceTexture?.setDefaultBufferSize(size.width, size.height)

        momoProcessingPipeline?.setFaceDataListener(object : CXSurfaceRender.FaceChangeListener {
            override fun onFaceDataChanged(mmcvinfo: MMCVInfo) {
                PhotoDetectHelper.instance.obtainDetectConfig(mmcvinfo, faceData10K)
            }
        })

        // The info is rebuilt from the bitmap: ARGB bytes, its size as both frame and preview
        // size, and no rotation, matching the unrotated size above.
        mmcvInfo.frameData = BitmapUtils.getArgbByte(bitmap)
        mmcvInfo.width = bitmap.width
        mmcvInfo.height = bitmap.height
        mmcvInfo.previewWidth = bitmap.width
        mmcvInfo.previewHeight = bitmap.height
        mmcvInfo.restoreDegree = 0

        imageResourceInput.mmcvInfo = mmcvInfo
        imageResourceInput.mmcvInfo?.isSegment = true
        imageResourceInput.setImage(bitmap)

        // Detection state is reset just before the input starts and rendering begins.
        PhotoDetectHelper.instance.reset()
        imageResourceInput.start()
        momoProcessingPipeline?.startRendering(Surface(surfaceTexture))
    }

    /**
     * Adds bitmapOutput as an extra target of filter, resumes the input to get a frame, waits up
     * to 3 seconds and then removes the target. Returns null for a null filter, a null bitmap or a
     * timeout, with no fallback to the source.
     */
    fun switchOutputToBitmap(filter: ImageFilterBase?): Bitmap? {
        if (filter == null) return null
        var bitmap: Bitmap? = null
        filter!!.addTarget(bitmapOutput)
        val lock = ReentrantLock()
        val waiter = lock.newCondition()
        bitmapOutput.setBitmapCallback(object : BitmapOutput.BitmapCallback {
            override fun bitmapCreated(element: Bitmap?) {
                lock.lock()
                try {
                    bitmap = element
                    bitmapOutput.setBitmapCallback(null)
                } finally {
                    waiter.signal()
                    lock.unlock()
                }
            }
        })
        imageResourceInput?.resume()
        lock.lock()
        try {
            waiter.awaitNanos(TimeUnit.SECONDS.toNanos(3))
        } finally {
            lock.unlock()
        }
        filter!!.removeTarget(bitmapOutput)
        return bitmap
    }

    fun setListener(listener: IImageProcessPipelineListener) {
        this.listener = listener
    }

    fun pauseRenderSurface() {
        imageResourceInput?.pause()
    }

    fun resumeRenderSurface() {
        imageResourceInput?.resume()
    }

    fun stopRenderSurface() {
        imageResourceInput?.stop()
    }

    /**
     * Asks the input for one more frame; the origin filter methods call it after queuing a swap.
     */
    fun requestRender() {
        imageResourceInput?.requestRender()
    }

    /**
     * Creates the origin filter on first use and selects it. Preview size is set only at creation,
     * by the quarter-turn rule of renderSurfaceWidthFilter, so later calls with other sizes or
     * isOriginRange reuse the first filter as it was built.
     */
    fun showOriginFilter(aspectRatio: AspectRatio, mmcvInfo: MMCVInfo,isOriginRange:Boolean){
        if (mOriginFilter == null){
            mOriginFilter = CXPreviewOriginGroupFilter(CXPreviewOriginGroupFilter.ORIGIN_TYPE_PHOTO,isOriginRange)
            val size = MediaConstants.getSize(mmcvInfo.width, mmcvInfo.height, aspectRatio)
            when ((mmcvInfo.restoreDegree / 90)) {
                0, 2 -> {
                    mOriginFilter?.setPreviewSize(size.width, size.height)
                }
                1, 3 -> {
                    mOriginFilter?.setPreviewSize(size.height, size.width)
                }
            }
        }
        // The origin filter also becomes the pipeline's face detect interface before it is
        // selected.
        setDetectInfoInterface(mOriginFilter!!)
        setSelectFilter(mOriginFilter!!)
        requestRender()
    }

    fun hideOriginFilter(filter: CXFaceDetectSingleLineGroup){
        // The origin filter is dropped before the given filter is swapped in, so the next
        // showOriginFilter builds a new one. While selected it is still drawn until the swap runs,
        // and the swap queues it for destruction; one that never got selected is destroyed here.
        val originFilter = mOriginFilter
        mOriginFilter = null
        setDetectInfoInterface(filter!!)
        setSelectFilter(filter!!)
        if (originFilter !== mSelectFilter) originFilter?.destroy()
        requestRender()
    }

    /**
     * Queues the swap onto the draw thread under the input's key. Any swap still queued under that
     * key is cleared first, so only the latest selection runs.
     */
    private fun setSelectFilter(filter: ImageFilterBase?) {
        if (isSplitFilterSet) return
        momoProcessingPipeline?.clearOnDraw(imageResourceInput.toString())
        momoProcessingPipeline?.runOnDraw(object : Runnable {
            override fun run() {
                // Selecting the filter already in place does nothing.
                if (filter === mSelectFilter) return else {
                    isSplitFilterSet = true
                    // surfaceOutput is detached from the input as well, in case the input fed it
                    // directly, before the old filter is removed.
                    imageResourceInput.removeTarget(surfaceOutput)
                    mSelectFilter?.let { imageResourceInput.removeTarget(it) }
                    isSplitFilterSet = false
                    // The old filter loses its targets and is queued for destruction under the
                    // same key rather than destroyed here.
                    mSelectFilter?.let {
                        it.clearTarget()
                        momoProcessingPipeline?.addFilterToDestroy(it, imageResourceInput.toString())
                        mSelectFilter = null;
                    }
                    // The chain becomes input → filter → surfaceOutput.
                    imageResourceInput?.addTarget(filter!!)
                    filter?.addTarget(surfaceOutput)

                    mSelectFilter = filter
                }
            }
        }, imageResourceInput.toString())

    }

}
