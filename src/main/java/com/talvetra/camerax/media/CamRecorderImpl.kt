/*
 * Runs camera preview, photo capture and video recording over a filter pipeline. prepare builds
 * the camera input, the CXProcessingPipline and the filters from a FilterChooser, and links
 * preview input → selected filter → screen endpoint. startPreview then opens the camera and
 * renders into a Surface made from the SurfaceTexture given to setRenderHolder. Recording hangs a
 * VideoGroupFilter and a RecordFilter under the effect filter, and adds a separate
 * AudioMediaRecord when the record filter reports it is not available. Lifecycle calls lock on
 * syncOp; filter-graph swaps are queued with runOnDraw under the preview input's string key;
 * release tears everything down.
 */
package com.talvetra.camerax.media

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import com.core.glcore.camera.ICamera
import com.core.glcore.config.MRConfig
import com.core.glcore.cv.FaceDetectInterface
import com.talvetra.baseutil.ActivityUtils
import com.talvetra.camerax.config.FaceDetectHelper
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.AssetsPathEvent
import com.talvetra.camerax.foundation.api.beans.EffectExtBean
import com.talvetra.camerax.foundation.util.DokiConfigs
import com.talvetra.camerax.gui.bean.EffectType
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.CXFilter
import com.talvetra.camerax.media.filter.FilterUtil
import com.talvetra.camerax.media.filter.effect.CXEffectFilter
import com.talvetra.camerax.media.filter.finder.CXFaceDetectFilter
import com.talvetra.camerax.media.filter.finder.CXFaceFinderStickFilter
import com.talvetra.camerax.media.filter.finder.CXWaterMarkFilter
import com.talvetra.camerax.media.filter.CXBitmapOutput
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.filter.quality.skin.QualityGroupFilter
import com.talvetra.camerax.media.filter.video.VideoGroupFilter
import com.talvetra.camerax.media.input.Camera10PreviewInput
import com.talvetra.camerax.media.input.ICamera1InputExt
import com.talvetra.camerax.media.input.PictureListener
import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.dorviria.pipline.RenderPipeline2
import com.dorviria.pipline.a.Codec
import com.dorviria.pipline.config.EncodeConfig
import com.dorviria.pipline.b.BaseFilter
import com.dorviria.pipline.b.MediaRecorderFilter
import com.dorviria.pipline.filter.RecordFilter
import com.dorviria.pipline.RenderPipeline.OnFpsRateListener
import com.dorviria.pipline.RenderPipeline.RenderListener
import com.dorviria.pipline.media.audio.AudioMediaRecord
import project.android.imageprocessing.c_2 as ImageFilter
import project.android.imageprocessing.endpoint.ScreenEndPoint
import project.android.imageprocessing.b.a_2 as FilterBase
import project.android.imageprocessing.d.b_2 as ImageSource
import project.android.imageprocessing.output.BitmapOutput
import project.android.imageprocessing.f.b_2 as ImageTarget
import java.io.File

/**
 * desc : 录制器是录制组件中的监控类，负责整个录制的流程。它是录制组件内部的实现类，负责具体的录制操作，包括preview预览、录制视频、拍照截图，滤镜管理，特效管理，录制回调等。
 */
class CamRecorderImpl(ctx: Activity) : CamRecorder {

    /**
     * Lock shared by setRenderHolder, prepare, startPreview, switchCamera, startRecord, stopRecord
     * and release. The synchronized lazy gives every caller the same object.
     */
    private val syncOp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Object() }
    /**
     * Built on first use by BitmapCallbackFactory with this recorder, then installed on the
     * chooser's cxBitmapOutput by capture().
     */
    private val bitmapCallBack: CXBitmapOutput.CXBitmapOutputCallback by lazy(LazyThreadSafetyMode.SYNCHRONIZED, BitmapCallbackFactory(this))
    /**
     * 当前在录制的视频文件
     */
    internal var currentVideoItem: VideoItem? = null

    /**
     * setSelectFilter returns early while this is true. The draw task in setSelectFilter sets it,
     * and releaseSelectFilter, which that same task calls next, clears it again.
     */
    var isSplitFilterSet: Boolean = false


    // 基础属性区


    /**
     * 记录录制过程中的预览宽高比例
     */
    var mAspectRatio: AspectRatio = AspectRatio.of(0, 1)
    /**
     * 录制相关配置
     */
    private var mMRConfig: MRConfig? = null
    /**
     * 录制参数
     */
    private var mRecordParamters: EncodeConfig? = null
    /**
     * 渲染holder
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    /**
     * holder生成的渲染surface
     */
    private var mSurface: Surface? = null

    /**
     * Replaced by the activity passed to startPreview. Later FilterChooser and RecordFilter
     * instances are built with it.
     */
    private var mContext: Context = ctx


    /**
     * 预览输入源
     */
    internal var mPreviewInput: ImageSource? = null


    /**
     * 滤镜责任链实现
     */
    private var mWaterMarkFilter: FilterBase? = null
    /**
     * These filter references are copied out of filterChooser in initFilter. Before prepare they
     * are null, so the path setters below do nothing.
     */
    private var mFinderFilter: CXFaceFinderStickFilter? = null
    private var mFaceDetectFilter: CXFaceDetectFilter? =null
    private var mCXFilter: CXFilter? = null
    // 背景音乐相关
    private var mBackgroundMusic: String = ""

    /**
     * 录制相关回调方法
     */
    private var onCameraSetListener: ICamera.onCameraSetListener? = null

    /**
     * Set by startRecord. prepareRecorder's audio-failure callback reports through it.
     */
    internal var recorderCallback: RecorderCallback? = null

    private var mEffectFilter: CXEffectFilter? = null

    // 当前特效
    private var mCurrentEffectBean: EffectBean? = null

    /**
     * 录制状态指示器
     */
    internal var recordState: RecordState = RecordState.IDLE

    /**
     * 录制计时器
     */
    internal var curRecordTimeStamp: Long = -1L
    internal var startRecordTime: Long = -1L

    /**
     * Created once by initPipeline and reused by later prepare calls. release hands it to a
     * background task and sets this field to null.
     */
    internal var mPipeline: CXProcessingPipline? = null

    /**
     * faceDataListener and renderListener are passed to the pipeline only when initPipeline
     * creates it. Setting them after that does not reach the existing pipeline.
     */
    private var faceDataListener: CXSurfaceRender.FaceChangeListener? = null
    private var mRenderListener: RenderListener? = null
    /**
     * Read each time an FPS event arrives through the wrapper in initPipeline, so a later
     * setOnFPSRateListener call still takes effect.
     */
    private var onFpsListener: OnFpsRateListener? = null
    private var renderListener: RenderListener? = null
    internal var mPictureListener: PictureListener? = null

    internal var filterChooser: FilterChooser? = null

    /**
     * One per recording, made in startRecord. resetCodec and release queue it for destruction.
     */
    internal var mVideoGroupFilter: VideoGroupFilter? = null

    private var qualityGroupAnalyzer: QualityGroupFilter? = null
    /**
     * The RecordFilter for the current recording, made by prepareRecorder. While it is null,
     * stopRecord and cancelRecording return early.
     */
    internal var mCodeFilter: BaseFilter? = null
    /**
     * 渲染输出源
     */
    private var mScreenEndPoint: ScreenEndPoint? = null
    private var mAudioMediaRecord: AudioMediaRecord? = null

    private var mCameraInput: ICamera1InputExt? = null

    private var isInit: Boolean = false
    // 是否暂停预览
    private var isPausePreview: Boolean = false

    /**
     * The filter currently placed between the preview input and the screen endpoint.
     */
    private var mSelectFilter: FilterBase? = null
    /**
     * Holds the last value given to setFaceDetectModelPaths, even when no preview input existed
     * yet.
     */
    var paths: List<String>? = null

    var start: Long = 0

    override fun setOnOrientationChangedListener(listener: OnOrientationChangedListener?) {
    }

    /**
     * capturePause always pauses camera capture. With isComplete it also, on a background
     * executor, unlinks the preview graph, queues the preview input for destruction, stops
     * rendering and detaches the camera's surface render.
     */
    override fun capturePause(isComplete: Boolean) {
        mCameraInput?.capturePause()
        if (isComplete) {
            ThreadPools.rightNowExecutor.execute {
                mPreviewInput?.clearTarget()
                filterChooser?.clear()
                releaseSelectFilter()
                addFilterToDestory(mPreviewInput!! as ImageFilter)
                mPipeline?.stopRender()
                mCameraInput?.setMomoSurfaceRender(null)
            }
        }
    }

    /**
     * With isComplete this runs prepare again with the stored config and encode parameters, so
     * prepare must have run before. It then renders into a fresh Surface made from the kept
     * texture.
     */
    override fun captureResume(isComplete: Boolean) {
        mCameraInput?.captureResume()
        if (isComplete) {
            prepare(mMRConfig!!, mRecordParamters!!)
            if (mSurfaceTexture != null) {
                // The Surface made earlier by startPreview is released before a new one wraps the
                // same texture.
                mSurface?.release()
                mSurface = Surface(mSurfaceTexture)
                mPipeline?.startRendering(mSurface)
            }
        }
    }

    override fun setLoopUpFilterValue(value: Float) {
        filterChooser?.setLookupFilterValue(value)
    }

    /**
     * The tip goes to both the effect filter and the special effect filter. Either one may be
     * absent.
     */
    override fun changeEffectEdit(text: String) {
        filterChooser?.effectFilter?.changeEditTip(text)
        filterChooser?.specialEffectFilter?.changeEditTip(text)
    }

    override fun changeEffectDetail(effectBean: EffectBean?, pos: Int) {
        filterChooser?.effectFilter?.changeEffectDetail(effectBean, pos)
        filterChooser?.specialEffectFilter?.changeEffectDetail(effectBean, pos)
    }

    /**
     * The bean is kept so that prepare can apply it again after a rebuild. Segmentation is turned
     * on only for a fixed list of effect ids.
     */
    override fun changeEffect(bean: EffectBean) {
        mCurrentEffectBean = bean

        filterChooser?.effectFilter?.changeEffect(bean)
        filterChooser?.specialEffectFilter?.changeEffect(bean)

        // This is the same five-id list that initPreview checks against the last saved effect.
        // Change both lists together.
        mCameraInput?.setDoSegment(bean.id == "head_enlarge" || bean.id == EffectType.HEAT_DEATH || bean.id == "background_blur_android" || bean.id == "motion_poster" || bean.id == "head_finder")

        //当前特效对应的背景音乐
        mBackgroundMusic = ""
        var path: String
        val effectExtBean: EffectExtBean? = bean.effectExtBean
        // mBackgroundMusic was cleared just above, so an effect without music leaves it empty
        // rather than keeping the previous track.
        val backgroundMusic: String = effectExtBean?.backgroundMusic ?: ""

        if (!TextUtils.isEmpty(backgroundMusic)) {
            val fileDirectory = FileUtils.getFileDirectory(DeviceInfo.getContext())
            // With effect id "abc", version 3 and music "bgm.mp3", the final value is <files
            // dir>/EFFECT_NAME/abc/3/bgm.mp3.
            path = fileDirectory.absolutePath + File.separator + MediaConstants.EFFECT_NAME + File.separator + bean.id + File.separator + bean.version

            mBackgroundMusic = path + File.separator + backgroundMusic
        }

    }

    /**
     * Returns false when there is no camera input. Otherwise the filters are resized from the
     * recorder state's previewSize, which must be non-null. For example, height 720 and a ratio
     * float of 1.5 pass 90, 1080 and 720 to resizeFilter.
     */
    override fun setPreviewSize(aspectRatio: AspectRatio, maxWidth: Int, maxHeight: Int): Boolean {
        mCameraInput ?: return false
        val result = mCameraInput!!.setPreviewSize(aspectRatio, maxWidth, maxHeight)
        filterChooser?.resizeFilter(90, (StateManager.Recorder.instance.previewSize!!.height * aspectRatio.toFloat()).toInt(), StateManager.Recorder.instance.previewSize!!.height)
        return result
    }

    /**
     * Returns false until prepare has created the camera input.
     */
    override fun setPictureSize(aspectRatio: AspectRatio, maxWidth: Int, maxHeight: Int): Boolean {
        mCameraInput ?: return false
        return mCameraInput!!.setPictureSize(aspectRatio, maxWidth, maxHeight)
    }

    /**
     * Must be called before startPreview, which throws while this is null. release sets it back to
     * null.
     */
    override fun setRenderHolder(surfaceTexture: SurfaceTexture?) {
        synchronized(syncOp) {
            mSurfaceTexture = surfaceTexture
        }
    }

    /**
     * Has no effect until prepare has created mCXFilter.
     */
    override fun setSmoothingPath(path: String?) {
        mCXFilter?.let {
            it.cxBeautifulFilter?.mSkinChooseFilter?.setSmoothingPath(path)
        }
    }

    /**
     * Only the whitening-image type and the skin-quality-mask type are handled. Other types are
     * ignored. The value is cast without a check to List<String>? or String? respectively.
     */
    override fun setPath(any: Any?, type: String) {
        when (type) {
            AssetsPathEvent.TYPE_WHITENING_IMG_PATH -> mCXFilter?.let {
                it.cxBeautifulFilter?.setWhitenImagePath(any as List<String>?)
            }
            AssetsPathEvent.TYPE_SKIN_Q_MASK_PATH -> qualityGroupAnalyzer?.let {
                it.setSkinQualityMaskPath(any as String?)
            }
        }

    }

    /**
     * The paths are applied right away only when the current preview input is a
     * Camera10PreviewInput.
     */
    override fun setFaceDetectModelPaths(modelPaths: List<String>?) {
        paths = modelPaths
        if (mPreviewInput != null && mPreviewInput is Camera10PreviewInput) {
            (mPreviewInput as Camera10PreviewInput).setDetectModelPath(modelPaths)
        }
    }

    override fun setFinderPath(paths: List<String>?) {
        mFinderFilter?.let { it.setImagePath(paths) }
    }

    override fun setFaceDetectPath(path: String?) {
        mFaceDetectFilter?.let {
            it.setFaceDetectAnimDir(path)
        }
    }

    /**
     * Only a CXWaterMarkFilter receives the path. Any other watermark filter type is skipped.
     */
    override fun setWaterMarkPath(path: String?) {
        if(mWaterMarkFilter is CXWaterMarkFilter){
            (mWaterMarkFilter as CXWaterMarkFilter).setWaterMarkPath(path)
        }
    }

    /**
     * The order is required. initPreview creates the input. initPipeline must come before
     * initFilter, whose FilterChooser needs mPipeline. initChain needs both the input and the
     * filters. Reapplying mCurrentEffectBean keeps the chosen effect after a re-prepare, such as
     * the one captureResume runs.
     */
    override fun prepare(mrConfig: MRConfig, parameter: EncodeConfig) {
        synchronized(syncOp) {
            this.mRecordParamters = parameter
            this.mMRConfig = mrConfig

            initPreview(parameter)

            initPipeline()

            initFilter()

            initChain()

            mCurrentEffectBean?.let {
                changeEffect(it)
            }
            isInit = true

        }
    }

    // 对外部拆分出来的几个函数，需要注意调用顺序

    private fun initPreview(parameter: EncodeConfig) {
        // RecordManager supplies the input. The cast on the next line requires it to implement
        // ICamera1InputExt.
        mPreviewInput = getRecordInput(parameter)

        mCameraInput = mPreviewInput as ICamera1InputExt
        // Before any changeEffect call, segmentation is restored from the effect id saved in
        // preferences.
        val lastEffect = GlobalPreferenceStore.loadString(SharePreferenceTag.LAST_EFFECT_ID, "")
        mCameraInput?.let {
            it.setDoSegment(lastEffect == "head_enlarge"
                    || lastEffect == EffectType.HEAT_DEATH
                    || lastEffect == "background_blur_android"
                    || lastEffect == "motion_poster"
                    || lastEffect == "head_finder")
        }
        // The wrapper reads onCameraSetListener when each event fires, so a listener set later
        // still gets camera-set events.
        mCameraInput?.setOnCameraSetListener {
            onCameraSetListener?.onCameraSet(it)
        }
    }


    /**
     * Returns at once when a pipeline already exists, so listeners set after the first prepare are
     * not passed on.
     */
    private fun initPipeline() {
        if (mPipeline != null) {
            return
        }
        mPipeline = CXProcessingPipline()
        mPipeline?.setFaceDataListener(faceDataListener)
        mPipeline?.setRenderListener(renderListener)
        mPipeline?.setOnFPSRateListener(object : OnFpsRateListener {
            override fun onFpsInfoChange(render: RenderPipeline2, fps: Int, minFps: Int, averageFps: Int, maxFps: Int) {
                onFpsListener?.onFpsInfoChange(render, fps, minFps, averageFps, maxFps)
            }
        })
    }


    /**
     * An existing chooser is reused. Its skin-quality mask path and SkinQualitySaver listener are
     * set again on every prepare.
     */
    private fun initFilter() {
        if (filterChooser == null) {
            filterChooser = FilterChooser(mContext, pipeline = mPipeline!!)
        }
        filterChooser?.setRecorder(this)
        mScreenEndPoint = filterChooser!!.screenFilter
        qualityGroupAnalyzer = filterChooser!!.qualityFilter
        qualityGroupAnalyzer!!.setSkinQualityMaskPath(RecordManager.instance.skinQualityAnalyzerPath)
        qualityGroupAnalyzer!!.setSkinQualityListener(SkinQualitySaver())
        mCXFilter = filterChooser!!.cxFilter
        mFinderFilter = filterChooser!!.finderFilter
        mFaceDetectFilter =filterChooser?.faceDetectFilter
        mWaterMarkFilter = filterChooser?.waterMarkFilter
        mEffectFilter = filterChooser?.effectFilter
    }

    /**
     * Roots the preview input in the pipeline and gives the camera input the render for that root.
     * The input feeds the quality analyzer and the screen endpoint directly. setSelectFilter then
     * queues the insertion of videoProcessFilter in front of the endpoint.
     */
    private fun initChain() {

        // 绑定滤镜链头节点
        mPipeline?.addRootRenderer(mPreviewInput as ImageFilter)
        mCameraInput?.setMomoSurfaceRender(mPipeline?.getRenderByFilter(mPreviewInput as ImageFilter))

        mPipeline?.setFaceDetectInterface(filterChooser!!.videoProcessFilter as FaceDetectInterface?)

        // 绑定滤镜链
        mPreviewInput?.addTarget(qualityGroupAnalyzer as ImageTarget?)
        mPreviewInput?.addTarget(mScreenEndPoint as ImageTarget?)

        setSelectFilter(filterChooser!!.videoProcessFilter as FilterBase)
        FaceDetectHelper.instance.reset()

    }

    /**
     * Throws a plain Exception when the render holder, the camera input or the encode parameters
     * are missing, so setRenderHolder and prepare come first. Rendering starts only when the
     * camera reports that preview started.
     */
    override fun startPreview(context: Activity): Boolean {
        synchronized(syncOp) {
            // 校验
            if (mSurfaceTexture == null) {
                throw Exception("Invalid surfaceHolder")
            }

            if (mCameraInput == null) {
                throw Exception("Invalid cameraInput")
            }
            if (mRecordParamters == null) {
                throw Exception("Invalid RecordParamters")
            }
            mContext = context
            val result = mCameraInput!!.startPreview(context, mMRConfig)
            mCameraInput?.setDoFaceDetect(StateManager.Recorder.instance.isFaceDetectEnable)
            if (result && mSurfaceTexture != null) {
                mSurface = Surface(mSurfaceTexture)
                mPipeline?.startRendering(mSurface)
            }
            return result
        }
    }


    /**
     * Returns early until prepare has created the camera input.
     */
    override fun resume() {
        mCameraInput ?: return
        mCameraInput?.resumePreview()
        isPausePreview = false
    }

    /**
     * Exceptions from the camera are swallowed. In that case isPausePreview keeps its old value.
     */
    override fun pause() {
        try {
            mCameraInput?.pausePreview()
            isPausePreview = true
        } catch (ignore: Exception) {
        }
    }


    fun getRecordInput(paramter: EncodeConfig): ImageSource {
        return RecordManager.instance.getRecordInput(paramter)
    }

    /**
     * Any exception from the camera input is reported as false.
     */
    override fun isFrontCamera() = try {
        mCameraInput != null && mCameraInput!!.isFrontCamera
    } catch (ignore: Exception) {
        false
    }


    /**
     * Switches using the activity's current display rotation and the stored MRConfig.
     */
    override fun switchCamera(context: Activity) {
        synchronized(syncOp) {
            if (mPreviewInput != null) {
                mCameraInput!!.switchCamera(ActivityUtils.getRotation(context), mMRConfig)
            }
        }
    }


    /**
     * Detaches the audio callback. When a record filter and a pipeline root both exist, the record
     * filter is queued for destruction under the root's render key and the video group filter is
     * released. The item, codec and group fields are then always cleared.
     */
    internal fun resetCodec() {

        if (mAudioMediaRecord != null) {
            mAudioMediaRecord?.setCallback(null)
        }
        if (mCodeFilter != null && mPipeline != null && mPipeline!!.rootRender != null) {
            mPipeline!!.addFilterToDestroy(mCodeFilter as ImageFilter, mPipeline!!.rootRender!!.renderKey)
            // releaseFilter可能会异步
            releaseFilter(mVideoGroupFilter as ImageSource?)
        }
        currentVideoItem = null
        mCodeFilter = null
        mVideoGroupFilter = null
    }


    /**
     * Returns false only when there is no preview input. Otherwise it returns true at once, and
     * the bitmap output is linked later on the draw thread. The picture then arrives through
     * bitmapCallBack, and face detection is pointed at the bitmap output.
     */
    override fun capture(): Boolean {
        mPreviewInput ?: return false
        runOnDraw(Runnable {
            if (filterChooser != null) {
                filterChooser!!.cxBitmapOutput!!.setCallback(bitmapCallBack)
                mPipeline?.setFaceDetectInterface(filterChooser!!.cxBitmapOutput as FaceDetectInterface?)
                mPreviewInput!!.addTarget(filterChooser!!.cxBitmapOutput as ImageTarget)
            }
        })
        return true
    }

    override fun captureSuccess() {
        filterChooser?.isCapturing = false
    }


    /**
     * prepareRecorder makes a new video item and RecordFilter, then the state becomes WAIT. If the
     * item is missing or already marked cancelled, the codec is reset and the whole start runs
     * again.
     */
    override fun startRecord(listener: RecorderCallback, textureView: TextureView) {
        synchronized(syncOp) {
            this.recorderCallback = listener
            prepareRecorder(mRecordParamters!!)

            changeRecordState(RecordState.WAIT)

            if (currentVideoItem == null || currentVideoItem!!.isCanceld) {
                resetCodec()
                startRecord(listener, textureView)
                return
            }

            // Built from the recorder's aspect ratio and the screen's height/width. For a
            // 2340×1080 screen the second argument is about 2.167.
            mVideoGroupFilter = VideoGroupFilter(StateManager.Recorder.instance.aspectRatio.toFloat(), DeviceInfo.getRealScreenHeight().toFloat() / DeviceInfo.getRealScreenWidth().toFloat())
            // Links effect filter → VideoGroupFilter → record filter, then registers the record
            // filter with the pipeline as its codec.
            mVideoGroupFilter!!.parentFilter = mEffectFilter
            mEffectFilter!!.addTarget(mVideoGroupFilter)
            mVideoGroupFilter!!.addTarget(mCodeFilter as ImageTarget?)
            mPipeline?.addCodecFilter(mCodeFilter as Codec?)
            mCodeFilter?.setOrientation(StateManager.Recorder.instance.degrees)
            try {
                mPipeline?.startRecord(mRecordParamters)
                // The video item records the encode size that prepareRecorder computed and the
                // current orientation.
                currentVideoItem?.videoWidth = mRecordParamters?.encodeWidth
                currentVideoItem?.videoHeight = mRecordParamters?.encodeHeight
                currentVideoItem?.rotation = CamRecorder.mOrientation

                // Separate audio is used only when the record filter is not available.
                // startAudioRecord adds a recorder only if prepareRecorder did not already make
                // one.
                if (!mCodeFilter!!.isAvailable) {
                    startAudioRecord(mRecordParamters!!)
                }
                mCodeFilter?.setOnRecordStateListener(StartRecordListener(this, listener, textureView))

            } catch (e: Exception) {
                ThreadPools.mainThread.post(StartRecordFailTask(e, this, listener, textureView))
                resetCodec()
            }

        }
    }

    /**
     * From RECORD, this stops the pipeline recording and the audio and marks the item cancelled.
     * From WAIT, only the state changes. In other states nothing happens.
     */
    override fun cancelRecord() {
        if (recordState == RecordState.RECORD) {
            changeRecordState(RecordState.CANCEL)
            cancelRecording()
            stopAudioRecord()
            currentVideoItem?.isCanceld = true
        } else if (recordState == RecordState.WAIT) {
            changeRecordState(RecordState.CANCEL)
        }
    }

    /**
     * Does nothing when no record filter was prepared.
     */
    override fun stopRecord() {
        synchronized(syncOp) {
            if (mCodeFilter == null) {
                return
            }
            stopAudioRecord()
            mPipeline?.stopRecord()
        }
    }

    /**
     * The record listener is detached before stop() so that no state callback fires during
     * teardown. releaseFilter must run while mPipeline is still set, because it queues destruction
     * through the pipeline. The pipeline is captured in a local variable and released on the
     * executor, while the field is cleared at once.
     */
    override fun release() {
        synchronized(syncOp) {
            // 硬编相关结束
            mCodeFilter?.setOnRecordStateListener(null)
            mCodeFilter?.stop()
            mCodeFilter = null
            filterChooser?.clear()
            filterChooser?.release()
            filterChooser = null
            mSurface?.release()
            currentVideoItem?.clear()
            currentVideoItem = null
            renderListener?.onRenderStoped()
            renderListener = null
            mSurfaceTexture = null
            releaseFilter(mVideoGroupFilter as ImageSource?)
            mVideoGroupFilter = null
            val mPipeline = mPipeline
            ThreadPools.rightNowExecutor.execute(ReleasePipelineTask(mPipeline))
            this.mPipeline = null
            mPreviewInput?.clearTarget()
            mCameraInput?.setOnCameraSetListener(null)
            mCameraInput?.pausePreview()
            mCameraInput?.stopPreview()
            mCameraInput = null
            mPreviewInput = null

        }
    }


    /**
     * Asks the pipeline to clear draw work queued under the preview input's key. It then queues
     * the swap. On the draw thread, the same filter is ignored. Otherwise the old selection and
     * the endpoint are unlinked and the old filter is released, then preview → filter → screen
     * endpoint is linked.
     */
    override fun setSelectFilter(filter: FilterBase) {
        if (isSplitFilterSet) {
            return
        }
        if (mPipeline != null) {
            mPipeline!!.clearOnDraw(mPreviewInput!!.toString())
        }
        runOnDraw(Runnable {
            if (filter === mSelectFilter) {
                return@Runnable
            }
            isSplitFilterSet = true
            mPreviewInput?.removeTarget(mScreenEndPoint as ImageTarget?)
            if (mSelectFilter != null) {
                mPreviewInput?.removeTarget(mSelectFilter as ImageTarget?)
            }
            releaseSelectFilter()

            mPreviewInput?.addTarget(filter as ImageTarget)
            filter.addTarget(mScreenEndPoint as ImageTarget?)
            mSelectFilter = filter
        })
    }

    /**
     * true points face detection at originFilter and selects it. false creates a chooser if none
     * exists, clears the origin filter and restores videoProcessFilter as both the selection and
     * the face-detect interface. Each branch logs the elapsed milliseconds.
     */
    override fun setOriginEffect(isOrigin: Boolean) {
        if (isOrigin) {
            val start: Long = System.currentTimeMillis()
            if (mPipeline != null)
                mPipeline!!.setFaceDetectInterface(filterChooser!!.originFilter as FaceDetectInterface?)
            setSelectFilter(filterChooser!!.originFilter as FilterBase)
            Log.i("devlogMMM", "原图==" + (System.currentTimeMillis() - start))
        } else if (!isOrigin) {
            val start: Long = System.currentTimeMillis()
            if (filterChooser == null) {
                filterChooser = FilterChooser(DeviceInfo.getContext(), pipeline = mPipeline!!)
            }
            filterChooser!!.clearOriginFilter()
            setSelectFilter(filterChooser!!.videoProcessFilter as FilterBase)
            if (mPipeline != null)
                mPipeline!!.setFaceDetectInterface(filterChooser!!.videoProcessFilter as FaceDetectInterface?)
            Log.i("devlogMMM", "非原图==" + (System.currentTimeMillis() - start))
        }
    }

    /**
     * Null is ignored. With a pipeline root, destruction is queued under the root's render key.
     * Without one, the filter is destroyed right away on the calling thread.
     */
    override fun addFilterToDestory(imageFilter: ImageFilter?) {
        if (imageFilter == null) {
            return
        }
        if (mPipeline != null && mPipeline!!.rootRender != null) {
            mPipeline?.addFilterToDestroy(imageFilter, mPipeline!!.rootRender!!.renderKey)
        } else {
            imageFilter.destroy()
        }
    }


    override fun setIndex(index: Int, prepare: Boolean, effectScale: Float) {
        filterChooser?.setLookupFilterIndex(index)
    }

    /**
     * The prepare flag is passed to the chooser together with the index.
     */
    override fun setLoopUpIndex(index: Int, prepare: Boolean) {
        filterChooser?.setLookupFilterIndex(index, prepare)
    }

    override fun setZoomLevel(zoomLevel: Int) {
        try {
            mCameraInput?.setZoomLevel(zoomLevel)
        } catch (ignore: Exception) {
        }
    }

    /**
     * seekIndex is mapped linearly from min to max compensation, and toInt truncates toward zero.
     * With min -12 and max 12: seek 0.5 gives -12 + 12 = 0, and seek 0.3 gives -12 + 7.2 = -4.8,
     * which becomes -4.
     */
    override fun setExposureCompensationLevel(seekIndex: Float) {
        mCameraInput ?: return
        if (mCameraInput!!.isSupportExporureAdjust) {
            val maxExposureCompensationIndex = mCameraInput!!.maxExposureCompensation
            val minExposureCompensationIndex = mCameraInput!!.minExposureCompensation
            val exposureCompensationIndex = (minExposureCompensationIndex + seekIndex * (maxExposureCompensationIndex - minExposureCompensationIndex)).toInt()
            mCameraInput?.setExposureCompensation(exposureCompensationIndex)
        }
    }

    /**
     * Stops the pipeline recording only when a record filter exists.
     */
    private fun cancelRecording() {
        if (mCodeFilter == null) {
            return
        }
        mPipeline?.stopRecord()
    }


    /**
     * Takes effect only for a pipeline created after this call.
     */
    override fun setFaceDataListener(listener: CXSurfaceRender.FaceChangeListener) {
        faceDataListener = listener
    }

    /**
     * release calls onRenderStoped on this listener and then drops it. Like the face listener, it
     * reaches only a pipeline created afterwards.
     */
    override fun setRenderListener(renderListener: RenderListener?) {
        this.renderListener = renderListener
    }

    override fun setOnCameraSetListener(listener: ICamera.onCameraSetListener?) {
        onCameraSetListener = listener
    }

    override fun setPictureListener(pictureListener: PictureListener?) {
        mPictureListener = pictureListener
    }

    override fun setOnFPSRateListener(listener: OnFpsRateListener?) {
        this.onFpsListener = listener
    }


     /**
     * 将{recordState}切换到对应{state}
     */
    internal fun changeRecordState(state: RecordState) {
        // Setting the same state again returns early. There is no transition check, so any state
        // may follow any other.
        if (recordState == state) {
            return
        }
        recordState = state
    }


    /**
     * Copies size, bitrate, orientation and target fields into a new EncodeConfig. Audio fields
     * are not copied.
     */
    private fun copyMRRecordParameters(mrrecord: EncodeConfig): EncodeConfig {
        val config = EncodeConfig()
        config.videoWidth = mrrecord.videoWidth
        config.videoHeight = mrrecord.videoHeight
        config.visualWidth = mrrecord.visualWidth
        config.visualHeight = mrrecord.visualHeight
        config.videoBitrate = mrrecord.videoBitrate
        config.encodeWidth = mrrecord.encodeWidth
        config.orientation = mrrecord.orientation
        config.encodeHeight = mrrecord.encodeHeight
        config.previewVideoWidth = mrrecord.previewVideoWidth
        config.previewVideoHeight = mrrecord.previewVideoHeight
        config.useDefaultEncodeSize = mrrecord.useDefaultEncodeSize
        config.targetHeight = mrrecord.targetHeight
        config.targetWidth = mrrecord.targetWidth
        return config
    }

    ////////////////////////////////////////////  录制相关 //////////////////////////////////////////////

    private fun prepareRecorder(mRecordParamters: EncodeConfig) {
        // Creates the video item and its RecordFilter. If the recorder ratio equals the 16:9
        // constant but its float differs from the screen's height/width, the screen size is used
        // as the ratio instead. A 2340×1080 screen gives AspectRatio.of(2340, 1080).
        this.mRecordParamters = mRecordParamters
        val audioRecoderSampleRate = mRecordParamters.audioRecoderSampleRate
        val audioRecoderChannelConfig = mRecordParamters.audioRecoderChannelConfig
        val audioBitrate = mRecordParamters.audioBitrate
        VideoItem.folderPath = DokiConfigs.getVideoRecordPath()
        currentVideoItem = VideoItem.generateVideoItem()
        currentVideoItem!!.generateVideoPath()
        mCodeFilter = getRecordFilter(currentVideoItem!!)
        val aspectRatio = if (StateManager.Recorder.instance.aspectRatio == MediaConstants.ASPECT_RATIO_16_9 && StateManager.Recorder.instance.aspectRatio.toFloat() != DeviceInfo.getRealScreenHeight().toFloat() / DeviceInfo.getRealScreenWidth().toFloat()) {
            AspectRatio.of(DeviceInfo.getRealScreenHeight(), DeviceInfo.getRealScreenWidth())
        } else {
            StateManager.Recorder.instance.aspectRatio
        }

        // The encode width is the preview height.
        mRecordParamters.encodeWidth = StateManager.Recorder.instance.previewSize!!.height

        // The encode height is preview height × ratio, rounded down to a multiple of 16. For
        // example, 720 × 2.1667 ≈ 1560 becomes 97 × 16 = 1552.
        mRecordParamters.encodeHeight = ((StateManager.Recorder.instance.previewSize!!.height * aspectRatio.toFloat()).toInt()) shr 4 shl 4
        mCodeFilter?.setRenderSize(mRecordParamters.encodeWidth, mRecordParamters.encodeHeight)
        mCodeFilter!!.setLocation(39.919f, 116.328f)
        var audioReady = false
        // An audio recorder is made only when none exists and the record filter is not available.
        // A failure stops the audio and reports a PREPARE RecordException to recorderCallback. The
        // recorder starts only if prepare succeeded.
        if (mAudioMediaRecord == null && !mCodeFilter!!.isAvailable) {
            mAudioMediaRecord = AudioMediaRecord()
            mAudioMediaRecord!!.setCallback(object : AudioMediaRecord.OnAudioRecordExpListener {
                override fun onAudioRecordExp(e: Exception?) {
                    stopAudioRecord()
                    recorderCallback?.onRecordFail(MediaRecorderFilter.RecordException(e, MediaRecorderFilter.RecordException.RecordErrorType.PREPARE))
                }
            })
            audioReady = mAudioMediaRecord!!.prepare("", audioRecoderSampleRate, 16, audioRecoderChannelConfig, 1024)
        }
        if (!mCodeFilter!!.isAvailable && audioReady) {
            mAudioMediaRecord?.start()
        }

    }

    /**
     * 开始录音
     */
    private fun startAudioRecord(parameter: EncodeConfig) {
        // Creates and starts a recorder only if none exists. Unlike prepareRecorder, its failure
        // callback only stops the audio and reports nothing.
        val audioRecoderSampleRate = parameter.audioRecoderSampleRate
        val audioRecoderChannelConfig = parameter.audioRecoderChannelConfig
        val audioBitrate = parameter.audioBitrate
        if (mAudioMediaRecord == null) {
            mAudioMediaRecord = AudioMediaRecord()
            mAudioMediaRecord?.setCallback(object : AudioMediaRecord.OnAudioRecordExpListener {
                override fun onAudioRecordExp(e: Exception?) {
                    stopAudioRecord()
                }
            })
            val audioReady = mAudioMediaRecord!!.prepare("", audioRecoderSampleRate, 16, audioRecoderChannelConfig, 1024)
            if (audioReady) {
                mAudioMediaRecord?.start()
            }
        }
        if (mCodeFilter!!.isAvailable) {
            return
        }

    }

    /**
     * 停止录音
     */
    private fun stopAudioRecord() {
        try {
            // The current recorder is captured so the background task stops that instance. The
            // field is cleared here.
            var audio = mAudioMediaRecord
            mAudioMediaRecord = null
            ThreadPools.rightNowExecutor.execute(object : Runnable {
                override fun run() {
                    audio?.setCallback(null)
                    audio?.stop()
                    audio?.release()
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The RecordFilter writes to the video item's videoPath, so generateVideoPath must run first.
     */
    private fun getRecordFilter(videoItem: VideoItem): BaseFilter {
        var recordOutput: BaseFilter
        recordOutput = RecordFilter(mContext)
        (recordOutput as RecordFilter).setOutputPath(videoItem.videoPath)
        return recordOutput
    }

    /**
     * Clears the flag whether or not a filter is selected. The old filter is unlinked and queued
     * for destruction under the preview input's string key, which is the same key runOnDraw uses.
     * A null input gives the key "null".
     */
    private fun releaseSelectFilter() {
        isSplitFilterSet = false
        if (mSelectFilter != null) {
            mSelectFilter!!.clearTarget()
            mPipeline?.addFilterToDestroy(mSelectFilter as ImageFilter, mPreviewInput.toString() + "")
            mSelectFilter = null
        }
    }

    /**
     * Null is ignored. Otherwise the filter is unlinked and queued for destruction under the
     * preview input's key.
     */
    private fun releaseFilter(filter: ImageSource?) {
        if (filter != null) {
            filter.clearTarget()
            mPipeline?.addFilterToDestroy(filter as ImageFilter, mPreviewInput.toString() + "")
        }
    }


    /**
     * Nothing is queued while there is no pipeline, so draw-thread work asked for before prepare
     * or after release is dropped.
     */
    protected fun runOnDraw(runnable: Runnable) {
        mPipeline?.runOnDraw(runnable, mPreviewInput.toString() + "")
    }

    override fun focusOnTouch(event: MotionEvent, previewWidth: Int, previewHeight: Int, callback: Camera.AutoFocusCallback) {
        mCameraInput?.focusOnTouch(event, previewWidth, previewHeight, callback)
    }

    override fun autoFocus() {
        mCameraInput?.autoFocus()
    }

    /**
     * An equal ratio is a no-op. The crop filter comes from the recorder state's aspect ratio, not
     * from the argument. When no crop filter is found, the chooser is left unchanged.
     */
    override fun setAspectRatio(aspectRatio: AspectRatio) {
        if (mAspectRatio == aspectRatio) {
            return
        }
        mAspectRatio = aspectRatio
        val cropFilter = FilterUtil.getCropFilterByAspectRatio(StateManager.Recorder.instance.aspectRatio)

        if (cropFilter != null) {
            filterChooser?.resetCropFilter(cropFilter)
        }
    }


    /**
     * Temporarily links effect filter → Gaussian blur → bitmap output. When the first bitmap is
     * created, the callback unlinks the blur and removes itself, so the hookup lasts for one
     * frame.
     */
    fun buildBlurImage(enable: Boolean) {
        filterChooser?.gaussianBlurFilter?.parentFilter = filterChooser?.effectFilter as FilterBase?
        filterChooser?.effectFilter?.addTarget(filterChooser?.gaussianBlurFilter as ImageTarget?)
        filterChooser?.gaussianBlurFilter?.addTarget(filterChooser?.bitmapOutput as ImageTarget?)
        filterChooser?.bitmapOutput?.setCallback(object : BitmapOutput.Callback() {
            override fun bitmapCreated(bitmap: Bitmap?) {
                filterChooser?.gaussianBlurFilter?.parentFilter = null
                filterChooser?.effectFilter?.removeTarget(filterChooser?.gaussianBlurFilter as ImageTarget?)
                filterChooser?.bitmapOutput?.setCallback(null)
            }
        })
    }

    override fun getFilterChooser(): FilterChooser? {
        return filterChooser
    }

    /**
     * true turns the torch on and false turns it off. Both do nothing without a camera input.
     */
    override fun openFlashMode(open: Boolean) {
        if (open) {
            mCameraInput?.openTorch()
        } else {
            mCameraInput?.closeTorch()
        }
    }


}
