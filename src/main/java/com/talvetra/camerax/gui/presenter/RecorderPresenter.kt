/*
 * Drives a camera recording screen by forwarding UI requests to a single CamRecorder and posting
 * the recorder's results back to the attached IRecorderView on the main thread. The constructor
 * creates the recorder, wires its callbacks, adds five event-bus subscribers to a LifeHolder and
 * begins it; attachView begins the holder again, and detachView and onDestory end it. openPreview
 * builds an MRConfig and an EncodeConfig from sizes in RecordManager and StateManager and always
 * calls prepare, but it starts the preview only while isCreated is true and isDestoryed is false.
 * Once onDestory sets mRecorder to null, every forwarding method does nothing. A finished video
 * reaches the view only if checkRecordFile accepts it.
 */
package com.talvetra.camerax.gui.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.TextureView
import com.core.glcore.camera.ICamera
import com.core.glcore.config.MRConfig
import com.core.glcore.config.Size
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.config.FaceDetectHelper
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.AssetsPathEvent
import com.talvetra.camerax.eventcenter.events.CopyAssetsToAppEvent
import com.talvetra.camerax.eventcenter.events.MainPipelineChangeLifeEvent
import com.talvetra.camerax.eventcenter.events.OriginSwitchEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.AssetsPathSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.CopyAssetToAppSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.MainPipelineChangeLifeSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.OriginSwitchSubscriber
import com.talvetra.camerax.gui.event.ScreenScaleEvent
import com.talvetra.camerax.gui.event.ScreenScaleSubscriber
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.manager.SensorController
import com.talvetra.camerax.media.CXSurfaceRender
import com.talvetra.camerax.media.CamRecorder
import com.talvetra.camerax.media.CamRecorderImpl
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.OnOrientationChangedListener
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.RecorderCallback
import com.talvetra.camerax.media.VideoItem
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.input.PictureListener
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.ScreenLayout
import com.talvetra.foundation.gui.activity.BasePermissionActivity
import com.talvetra.foundation.lifecycle.annotation.EndMethod
import com.talvetra.foundation.lifecycle.annotation.RegisterMethod
import com.talvetra.foundation.lifecycle.annotation.UnregisterMethod
import com.talvetra.foundation.lifecycle.holder.LifeHolder
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner
import com.talvetra.foundation.lifecycle.marker.BasePresenter
import com.talvetra.foundation.permission.PermissionGroup
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.foundation.toast.CommonToast
import com.talvetra.mdlog.MDLog
import com.dorviria.pipline.RenderPipeline
import com.dorviria.pipline.RenderPipeline2
import com.dorviria.pipline.config.EncodeConfig
import java.io.File
import java.io.FileOutputStream

/**
 * 录制页Presenter，用来处理录制页逻辑
 */
class RecorderPresenter(ctx: Activity) : BasePresenter<IRecorderView>(), RecorderCallback, LifeHolderOwner {

    /**
     * The init block calls this getter, which works because property initializers and init blocks
     * run in declaration order, so holder is assigned before init runs.
     */
    override fun getLifeHolder(): LifeHolder {
        return holder
    }

    private val holder: LifeHolder = LifeHolder()

    private val mContext: Activity = ctx
    /**
     * Created in init and set to null only by onDestory; every caller uses safe calls, so all
     * forwarding becomes a no-op after that.
     */
    var mRecorder: CamRecorder? = null
    /**
     * Optional outside listener that receives each face update after FaceDetectHelper and
     * mLastMMCVInfo have been updated.
     */
    var mFaceChangeListener: CXSurfaceRender.FaceChangeListener? = null

    /**
     * Filled from DeviceInfo each time openPreview runs with a non-null texture; they stay 0 until
     * then.
     */
    var mScreenWidth: Int = 0
    var mScreenHeight: Int = 0

    private var modelPaths: List<String>? = null
    /**
     * openPreview starts the preview only when this is true; nothing in this class sets it.
     */
    var isCreated = false
    /**
     * Set to true by startRecord and never cleared here; while it is true, orientation changes are
     * not passed to the view.
     */
    var lockScreenOrientation: Boolean = false
    /**
     * Set by openPreview when startPreview reports failure, which blocks preview start on every
     * later openPreview call.
     */
    var isDestoryed: Boolean = false
    var mLastMMCVInfo: MMCVInfo? = null
    /**
     * Passed to MRConfig.setDefaultCamera to choose the camera that openPreview opens.
     */
    var preCameraId: Int = 0

    /**
     * Holds whatever Camera the recorder last reported through onCameraSet, so it may be null.
     */
    var camera: Camera? = null

    /**
     * Cleared in onPause and set in onResume and openPreview; checkRecordFile rejects a video that
     * finishes while this is false.
     */
    private var isResumed = true

    /**
     * Uptime in milliseconds of the last switch that passed the front-camera check; switchCamera
     * uses it for a 500 ms debounce.
     */
    var lastSwitchCameraTime: Long = 0

    /**
     * 获取模型输入路径
     */
    var faceDetectModelPaths: List<String>?
        get() = MediaConfig.videoProcessModelPath
        set(modelPaths) {
            // The setter stores the list and passes it to the recorder if one exists, but the
            // getter returns MediaConfig.videoProcessModelPath and never reads the stored list.
            this.modelPaths = modelPaths
            if (mRecorder != null) {
                this.mRecorder!!.setFaceDetectModelPaths(modelPaths)
            }
        }

    /**
     * Receives copy-asset events but does nothing with them; it is still added to the holder with
     * the other subscribers.
     */
    private val filterSubscriber = object : CopyAssetToAppSubscriber() {
        override fun onEventMainThread(event: CopyAssetsToAppEvent?) {}
    }

    private val originSwitchSubscriber = object : OriginSwitchSubscriber() {
        // This override runs on the posting thread, not the main thread, and toggles the
        // recorder's original-effect mode to event.isOrigin.
        override fun onEventPostingThread(event: OriginSwitchEvent?) {
            super.onEventPostingThread(event)
            if (event != null) {
                mRecorder?.setOriginEffect(event.isOrigin)
            }
        }
    }

    private val assetsPathSubscriber = object : AssetsPathSubscriber() {
        override fun onEventMainThread(event: AssetsPathEvent?) {
            super.onEventMainThread(event)
            event ?: return
            val type = event.type
            // Only three event types are handled, and any other type is ignored; the string
            // template always passes a non-null String to setSmoothingPath.
            if (type == AssetsPathEvent.TYPE_SMOOTHING_MASK_PATH) {
                mRecorder?.setSmoothingPath("${event.path}")
            } else if (type == AssetsPathEvent.TYPE_FINDER_IMG_PATH) {
                // A finder event carries three separate paths at once: finder images, watermark
                // and face-detect data.
                mRecorder?.setFinderPath(event.paths)
                mRecorder?.setWaterMarkPath(event.waterMark)
                mRecorder?.setFaceDetectPath(event.faceDetectPath)
            } else if (type == AssetsPathEvent.TYPE_WHITENING_IMG_PATH) {
                //美白
                mRecorder?.setPath(event.path, event.type)
            }
        }
    }


    /**
     * Resets face detection and clears both stored sizes, then maps the layout type to a stored
     * aspect ratio and asks the recorder for a preview size at that ratio.
     */
    private val cameraScaleSubscriber = object : ScreenScaleSubscriber() {
        override fun onEventMainThread(event: ScreenScaleEvent?) {
            super.onEventMainThread(event)
            event ?: return
            FaceDetectHelper.instance.reset()
            StateManager.Recorder.instance.previewSize = null
            StateManager.Recorder.instance.pictureSize = null

            val type = event.type
            val preivewSet: Boolean
            val pictureSet: Boolean

            if (type == ScreenLayout.typeTall) {
                StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_16_9
                pictureSet = false
                preivewSet = mRecorder?.setPreviewSize(MediaConstants.ASPECT_RATIO_16_9,
                        StateManager.Recorder.instance.pictureSize!!.width,
                        StateManager.Recorder.instance.pictureSize!!.height)!!

            } else if (type == ScreenLayout.typeWide) {
                StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_4_3
                pictureSet = false
                preivewSet = mRecorder?.setPreviewSize(MediaConstants.ASPECT_RATIO_4_3,
                        StateManager.Recorder.instance.pictureSize!!.width,
                        StateManager.Recorder.instance.pictureSize!!.height)!!
            } else if (type == ScreenLayout.typeAuto) {
                // In auto layout the stored ratio is 1:1, but the preview request uses 4:3 with a
                // width equal to the picture height times the stored ratio.
                StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_1_1
                pictureSet = false
                preivewSet = mRecorder?.setPreviewSize(MediaConstants.ASPECT_RATIO_4_3,
                        (StateManager.Recorder.instance.pictureSize!!.height *
                                StateManager.Recorder.instance.aspectRatio.toFloat()).toInt(),
                        StateManager.Recorder.instance.pictureSize!!.height)!!
            } else {
                StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_16_9
                pictureSet = false
                preivewSet = mRecorder?.setPreviewSize(MediaConstants.ASPECT_RATIO_16_9,
                        StateManager.Recorder.instance.pictureSize!!.width,
                        StateManager.Recorder.instance.pictureSize!!.height)!!
            }
            // The recorder gets the stored ratio, so in auto layout it receives 1:1 even though
            // the preview was requested at 4:3.
            mRecorder?.setAspectRatio(StateManager.Recorder.instance.aspectRatio)
            // pictureSet is false on every branch, so this log reports only whether the preview
            // size was accepted.
            MDLog.i(LogTag.Media.ASPECT_RATIO_CHANGE, "preivewSet = $preivewSet pictureSet = $pictureSet")

        }
    }


    private val mainPipelineChangeLifeSubscriber = object : MainPipelineChangeLifeSubscriber() {
        override fun onEventMainThread(event: MainPipelineChangeLifeEvent?) {
            super.onEventMainThread(event)
            event ?: return
            val type = event.type
            when(type) {
                MainPipelineChangeLifeEvent.TYPE_START -> {

                }
                MainPipelineChangeLifeEvent.TYPE_STOP -> {

                }
                MainPipelineChangeLifeEvent.TYPE_RESUME -> {

                }
                MainPipelineChangeLifeEvent.TYPE_PAUSE -> {

                }
            }

        }
    }

    /**
     * Everything the recorder reports is connected here, before any view is attached, so callbacks
     * that arrive early still update presenter state.
     */
    init {
        mRecorder = CamRecorderImpl(ctx)

        mRecorder?.setOnOrientationChangedListener(object : OnOrientationChangedListener {
            override fun onOrientationChanged(newOrientation: OnOrientationChangedListener.CameraOrientation) {
                // Once recording has locked orientation, rotation events are dropped instead of
                // being sent to the view.
                if (lockScreenOrientation) {
                    return
                }
                getView()?.onOrientationChanged(newOrientation)
            }
        })

        mRecorder?.setRenderListener(object : RenderPipeline.RenderListener {
            override fun onRenderStart() {}
            override fun onRenderStoped() {}
        })

        mRecorder?.setFaceDataListener(object : CXSurfaceRender.FaceChangeListener {
            override fun onFaceDataChanged(info: MMCVInfo) {
                // The detect configuration is updated and the info is cached before the outside
                // listener runs, so that listener sees consistent state.
                FaceDetectHelper.instance.obtainDetectConfig(info)
                mLastMMCVInfo = info
                if (mFaceChangeListener != null) {
                    mFaceChangeListener!!.onFaceDataChanged(info)
                }
            }
        })

        mRecorder?.setOnFPSRateListener(object : RenderPipeline.OnFpsRateListener {
            override fun onFpsInfoChange(renderPipeline: RenderPipeline2, previewFps: Int,
                                         fps: Int, videoFps: Int, encodeFPS: Int) {
            }
        })

        mRecorder?.setOnCameraSetListener(object : ICamera.onCameraSetListener {
            override fun onCameraSet(camera: Camera?) {
                this@RecorderPresenter.camera = camera
            }
        })

        mRecorder?.setPictureListener(object : PictureListener {
            override fun onPictureTaken(bitmap: Bitmap, mmcvInfo: MMCVInfo) {
                // A taken picture goes through saveImage, which only passes the bitmap and face
                // info to the view; a failed picture resumes the paused preview.
                saveImage(bitmap, mmcvInfo)
            }

            override fun onPictureFail() {
                resumePreview()
            }
        })

        // All five subscribers are added before begin, so the holder registers them together.
        getLifeHolder().addRegistrable(filterSubscriber)
        getLifeHolder().addRegistrable(originSwitchSubscriber)
        getLifeHolder().addRegistrable(assetsPathSubscriber)

        getLifeHolder().addRegistrable(cameraScaleSubscriber)
        getLifeHolder().addRegistrable(mainPipelineChangeLifeSubscriber)

        // begin is called here and again in attachView; end is called in detachView and onDestory.
        getLifeHolder().begin()

        // The sensor controller's focus signal triggers recorder autofocus; onDestory clears this
        // listener.
        SensorController.instance.setCameraFocusListener(object : SensorController.CameraFocusListener {
            override fun onFocus() {
                mRecorder?.autoFocus()
            }
        })
    }

    override fun attachView(view: IRecorderView) {
        super.attachView(view)
        // Attaching a view begins the holder, and detaching ends it, which ties subscriber
        // registration to the view's presence.
        holder.begin()
    }

    override fun detachView() {
        super.detachView()
        holder.end()
    }


    /**
     * Compresses the bitmap as a JPEG at quality 100 into a fixed file name in the external
     * storage root, and any exception is silently dropped.
     */
    private fun saveBitmapToFile(bitmap: Bitmap?) {
        try {
            MDLog.i("tmpDebug", "buffer==" + bitmap?.byteCount)
        val sdCardDir = Environment.getExternalStorageDirectory()
        val saveFile = sdCardDir.absolutePath +
                File.separator + "123.jpg"
        val f = File(saveFile)
        val out = FileOutputStream(f)
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
            out.close()
        } catch (e: Exception) {
        }
    }



    @UnregisterMethod
    fun onResume() {
        MDLog.i(LogTag.Debuggle.ACTIVITY, "recorderPresenter onResume")
       
            // Marks the presenter as resumed so checkRecordFile can accept videos again, then
            // starts the sensor controller.
            isResumed = true

            SensorController.instance.onStart()
    
    }

    @RegisterMethod
    fun onPause() {
        MDLog.i(LogTag.Debuggle.ACTIVITY, "recorderPresenter onPause")


            // A recording that succeeds while this is false is turned into a failure by
            // checkRecordFile.
            isResumed = false


            SensorController.instance.onStop()

    }

    @EndMethod
    fun onDestory() {
        // This clears every sticky event on the default EventBus, not only the events these
        // subscribers use.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents()
        mRecorder?.stopRecord()
        mRecorder?.release()
        mRecorder?.setOnCameraSetListener(null)
        mRecorder?.setOnOrientationChangedListener(null)
        mRecorder?.setOnFPSRateListener(null)
        mRecorder?.setRenderListener(null)
        SensorController.instance.setCameraFocusListener(null)

        mRecorder = null

        getLifeHolder().end()
    }

    /**
     * 释放录制
     */
    fun releaseRecord() {
        mRecorder?.cancelRecord()
        mRecorder?.stopRecord()
        mRecorder?.release()
    }

    fun pausePreview() {
        mRecorder?.pause()
    }


    fun resumePreview() {
        mRecorder?.resume()
    }

    fun setRenderHolder(texture: SurfaceTexture?) {
        mRecorder?.setRenderHolder(texture)
    }


    /**
     * 打开预览
     *
     * @param textureTarget texture
     */
    fun openPreview(textureTarget: SurfaceTexture?) {

        // With no texture nothing happens, not even prepare.
        if (textureTarget == null) {
            return
        }
        mScreenWidth = DeviceInfo.getScreenWidth()
        mScreenHeight = DeviceInfo.getScreenHeight()
        RecordManager.instance.isSupportFrontCamera()
        GlobalPreferenceStore.loadBoolean(SharePreferenceTag.KEY_CAMERA_PREVIEW_FRONT, true)
        // A stored 1:1 ratio is replaced by 4:3 for the scale ratio that both configs receive.
        var ratio = StateManager.Recorder.instance.aspectRatio.toFloat()
        if (StateManager.Recorder.instance.aspectRatio == MediaConstants.ASPECT_RATIO_1_1) {
            ratio = MediaConstants.ASPECT_RATIO_4_3.toFloat()
        }
        val mrConfig = MRConfig.obtain()
        mrConfig.videoFPS = 30
        mrConfig.scaleRatio = ratio
        mrConfig.scaleMode = 1
        // In portrait the preview size is transposed; for example, a 1920x1080 preview gives a
        // visual size of 1080x1920.
        if (DeviceInfo.isLandscape(DeviceInfo.getContext())) {
            mrConfig.visualSize = RecordManager.instance.previewSize
        } else {
            mrConfig.visualSize = Size(RecordManager.instance.previewSize.height,
                    RecordManager.instance.previewSize.width)
        }
        mrConfig.setDefaultCamera(preCameraId)
        mrConfig.targetVideoSize = RecordManager.instance.pictureSize
        // Preview and video sizes both equal the target size, while the encode dimensions are
        // transposed; for example, a 1280x720 target gives encodeWidth 720 and encodeHeight 1280.
        val config: EncodeConfig = EncodeConfig()
        config.fps = 30
        config.scaleRatio = ratio
        config.scaleMode = 1
        config.previewVideoWidth = mrConfig.targetVideoSize.width
        config.previewVideoHeight = mrConfig.targetVideoSize.height
        config.videoWidth = mrConfig.targetVideoSize.width
        config.videoHeight = mrConfig.targetVideoSize.height
        config.visualWidth = mrConfig.visualSize.width
        config.visualHeight = mrConfig.visualSize.height
        // This works out to 10,485,760.
        config.videoBitrate = 10 * 1024 * 1024
        config.encodeHeight = mrConfig.targetVideoSize.width
        config.encodeWidth = mrConfig.targetVideoSize.height
        config.targetWidth = RecordManager.instance.pictureSize.width
        config.targetHeight = RecordManager.instance.pictureSize.height
        config.useDefaultEncodeSize = true

        config.previewBufferCount = 3

        // When the screen is wider than it is tall, the encoder's visual size becomes the
        // transposed video size and mrConfig.visualSize is transposed again; for example, a
        // landscape 1920x1080 visual becomes 1080x1920.
        if (DeviceInfo.getScreenWidth() > DeviceInfo.getScreenHeight()) {
            val width: Int = config.videoWidth
            config.visualWidth = config.videoHeight;
            config.visualHeight = width;
            mrConfig.visualSize = Size(mrConfig.visualSize.height,
                    mrConfig.visualSize.width)
        }

        // prepare runs even when the guard below prevents the preview from starting.
        mRecorder?.prepare(mrConfig, config)
        isResumed = true
        if (!isDestoryed && isCreated) {
            try {
                mRecorder?.setRenderHolder(textureTarget)
                Log.e(LogTag.Media.RECORD + "...", "1")
                // With no recorder this yields true, so the failure branch is skipped.
                val open = mRecorder?.startPreview(mContext) ?: true
                Log.e(LogTag.Media.RECORD + "...", "2")
                // Failure stops and releases the recorder, blocks later preview starts and reports
                // a camera permission denial; this requires the Activity to be a
                // BasePermissionActivity.
                if (!open) {
                    mRecorder?.stopRecord()
                    mRecorder?.release()
                    isDestoryed = true
                    (mContext as BasePermissionActivity).onDenied(PermissionGroup.CAMERA.requestCode)
                }
                // This runs even after a failed start and records the target size as the picture
                // size.
                RecordManager.instance.setPictureSize(config.previewVideoWidth, config.previewVideoHeight)
                // The preview size is computed with the stored ratio from the transposed preview
                // dimensions, and the texture's buffer is sized to match.
                val previewSize: com.talvetra.camerax.media.utils.Size = MediaConstants.getSize(
                        RecordManager.instance.previewSize.height,
                        RecordManager.instance.previewSize.width,
                        StateManager.Recorder.instance.aspectRatio
                )

                textureTarget.setDefaultBufferSize(previewSize.width, previewSize.height)


            } catch (e: Throwable) {
                MDLog.printErrStackTrace(LogTag.Media.RECORD, e)
                Log.e(LogTag.Media.RECORD, "", e)
            }

        }

    }

    /**
     * 设置滤镜
     *
     * @param filterIndex 滤镜index
     * @param filterLevel 滤镜程度
     */
    fun setFilterIndex(filterIndex: Int, filterLevel: Float = 0.0f, prepare: Boolean = true) {
        // Only the index and prepare flag reach the recorder.
        mRecorder?.setLoopUpIndex(filterIndex, prepare)
    }

    /**
     * 封面拍摄开始
     */
    fun capture() {
        mRecorder?.capture()
    }


    fun captureResume(fromUser: Boolean) {
        mRecorder?.captureResume(fromUser)
        // Flash is restored from the stored state after resuming, which mirrors capturePause
        // turning it off before pausing.
        openFlashMode(StateManager.Recorder.instance.isOpenFlash)
    }

    /**
     * 暂停封面拍摄
     */
    fun capturePause(fromUser: Boolean) {
        openFlashMode(false)
        mRecorder?.capturePause(fromUser)
    }


    /**
     * 封面成功
     */
    fun captureSuccess() {
        mRecorder?.captureSuccess()
    }

    /**
     * 保存图片
     *
     * @param bitmap      bitmap
     * @param picture 照片信息
     */
    fun saveImage(bitmap: Bitmap, picture: MMCVInfo) {

        getView()?.onTakePhotoOver(bitmap, picture)
    }

    /**
     * 前后摄像头切换
     */
    fun switchCamera() {
        // This is a debounce on uptime; for example, if the last switch was at 10,000 ms, a call
        // at 10,400 returns and a call at 10,501 proceeds.
        if (SystemClock.uptimeMillis() - lastSwitchCameraTime <= 500) {
            return
        }

        if (mRecorder == null) {
            return
        }
        if (mRecorder != null) {
            // This check only applies when switching from back to front. It requires the device to
            // report two or more cameras; a single camera shows the toast and leaves the camera
            // unchanged.
            if (!mRecorder!!.isFrontCamera() && Camera.getNumberOfCameras() < 2) { //判断是否存在前置摄像头
                CommonToast.showShort("此手机不支持前置摄像头")
                return
            }
            try {
                mRecorder?.let {
                    it.switchCamera(mContext)
                    // After a switch, the stored facing follows the recorder and the stored flash
                    // state is reset to off.
                    StateManager.Recorder.instance.isFront = it.isFrontCamera()
                    StateManager.Recorder.instance.isOpenFlash = false

                }
            } catch (e: Exception) {
                CommonToast.showShort("camera fail")
            }
        }
        // The timestamp is updated even when the switch threw, but not when the front-camera check
        // returned early.
        lastSwitchCameraTime = SystemClock.uptimeMillis()
        // The facing is persisted so openPreview's preference read reflects the last choice, with
        // true used if there is no recorder.
        GlobalPreferenceStore.saveBoolean(SharePreferenceTag.KEY_CAMERA_PREVIEW_FRONT,
                mRecorder?.isFrontCamera() ?: true
        )
    }



    /**
     * 设置曝光补偿
     *
     * @param curProgress 曝光度
     */
    fun setExposureCompensationLevel(curProgress: Float) {
        mRecorder?.setExposureCompensationLevel(curProgress)
    }

    /**
     * 设置屏幕点击聚焦
     *
     * @param event 触摸事件
     * @param x     视图中x坐标
     * @param y     视图中y坐标
     */
    fun setFocusOnTouch(event: MotionEvent, x: Int, y: Int) {
        mRecorder?.focusOnTouch(event, x, y, object : Camera.AutoFocusCallback {
            // The focus result is ignored.
            override  fun onAutoFocus(success: Boolean, camera: Camera?) {}
        })
    }

    /**
     * 设置闪光灯
     *
     * @param open 是否开启闪光灯
     */
    fun openFlashMode(open: Boolean) {
        mRecorder?.openFlashMode(open)
    }

    /**
     * 改变特效
     *
     * @param effectBean bean
     */
    fun changeEffect(effectBean: EffectBean) {
        mRecorder?.changeEffect(effectBean)
    }

    /**
     * Lb effect detail
     *
     * @param effectBean bean
     */
    fun changeEffectDetail(effectBean: EffectBean?, index: Int) {
        mRecorder?.changeEffectDetail(effectBean, index)
    }

    /**
     * Jiaoben input text
     *
     * @param text           text
     */
    fun changeEffectEdit(text: String) {
        mRecorder?.changeEffectEdit(text)
    }

    /**
     * 开始录制
     *
     * @param glSurfaceView 预览图
     */
    fun startRecord(glSurfaceView: TextureView) {
        // A finishing Activity never starts recording.
        if (mContext.isFinishing) {
            return
        }
        try {
            // Orientation is locked before the recorder starts, and it stays locked even if
            // startRecord throws.
            lockScreenOrientation = true
            // This presenter is passed as the RecorderCallback, so the overrides below receive the
            // recording events.
            mRecorder?.startRecord(this, glSurfaceView)
        } catch (e: Exception) {
            getView()?.onRecordFailed()
        }

    }

    /**
     * 结束录制
     */
    fun stopRecord() {
        mRecorder?.stopRecord()
    }


    /**
     * 取消录制
     */
    fun cancelRecord() {
        mRecorder?.cancelRecord()
    }

    override fun onRecordStart(startTime: Long) {
        // Recorder callbacks may arrive on any thread, so each is posted to the main thread before
        // it touches the view.
        ThreadPools.mainThread.post { getView()?.onRecordStart() }
    }

    override fun onRecordSucceed(videoItem: VideoItem) {
        ThreadPools.mainThread.post {
            // The file check runs inside the posted task on the main thread; if it rejects the
            // video, onRecordFail posts a second task that reports the failure.
            if (checkRecordFile(videoItem)) {
                getView()?.onRecordStop(videoItem.videoPath!!, videoItem.duration)
            }
        }

    }

    override fun onRecordFail(exception: Exception?) {
        ThreadPools.mainThread.post { getView()?.onRecordFailed() }
    }

    override fun onRecordCancel() {
        ThreadPools.mainThread.post { getView()?.onRecordCancel() }
    }

    override fun onRecording(recordTimeMs: Long) {
        ThreadPools.mainThread.post { getView()?.onRecording(recordTimeMs) }
    }

    /**
     * Rejects in three cases, each reported as a failure with a null exception: the presenter is
     * paused or the Activity is finishing, the duration is below 1000, or the file is missing or
     * empty.
     */
    private fun checkRecordFile(videoItem: VideoItem): Boolean {
        if (!isResumed || mContext.isFinishing) {
            onRecordFail(null)
            return false
        }
        // For example, a duration of 999 is rejected and 1000 is accepted.
        if (videoItem.duration < 1000) {
            onRecordFail(null)
            return false
        }
        val file = File(videoItem.videoPath)
        if (!file.exists() || file.length() <= 0) {
            onRecordFail(null)
            return false
        }
        return true
    }
}
