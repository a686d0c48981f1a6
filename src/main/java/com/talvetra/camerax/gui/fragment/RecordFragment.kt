/*
 * Runs the camera screen that takes photos and records videos. It ties a texture view's surface
 * lifecycle to a RecorderPresenter and sends the shutter and record buttons of RecordControlView
 * into capture or recording. Results go on to an attached IRecordFragmentListener. Event-bus
 * subscribers are registered in onAttach and unregistered in onDetach, and they update the
 * thumbnail path, orientation and filter index. The AtomicBoolean flags isCapturing and
 * isRecording block overlapping shots until callbacks or reset methods clear them. Camera open,
 * pause and release run on a single-thread executor, so they happen in the order they were
 * submitted, off the main thread.
 */
package com.talvetra.camerax.gui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.OpenCVHelper
import com.talvetra.camerax.R
import com.talvetra.camerax.config.FaceCheckerHelper
import com.talvetra.camerax.config.FaceDetectHelper
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.AlbumThumbnailEvent
import com.talvetra.camerax.eventcenter.events.AppIntoBackgroundEvent
import com.talvetra.camerax.eventcenter.events.DeletePreviewPhotoEvent
import com.talvetra.camerax.eventcenter.events.FilterChangedEvent
import com.talvetra.camerax.eventcenter.events.FilterControlEvent
import com.talvetra.camerax.eventcenter.events.HomeOrientationChangedEvent
import com.talvetra.camerax.eventcenter.events.PreviewModeChangedEvent
import com.talvetra.camerax.eventcenter.events.ResumePreviewEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.AppIntoBackgroundSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.FilterControlSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.HomeOrientationChangedSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.PreviewModeChangedSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.ResumePreviewSubscriber
import com.talvetra.camerax.foundation.api.beans.PhotoVideoInfo
import com.talvetra.camerax.foundation.gui.view.LifeControlTextureView
import com.talvetra.camerax.foundation.gui.view.dialogs.ISettingMoreListener
import com.talvetra.camerax.foundation.gui.view.dialogs.SettingMoreDialog
import com.talvetra.camerax.foundation.util.BitmapUtils
import com.talvetra.camerax.foundation.util.ScreenAdapterUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.db.BasePhotoBean
import com.talvetra.camerax.gui.db.DokiFaceBean
import com.talvetra.camerax.gui.db.PhonePhotoBean
import com.talvetra.camerax.gui.presenter.IRecorderView
import com.talvetra.camerax.gui.presenter.RecorderPresenter
import com.talvetra.camerax.gui.view.FinderViewListener
import com.talvetra.camerax.gui.view.IRecordControlViewListener
import com.talvetra.camerax.gui.view.RecordFinderView
import com.talvetra.camerax.gui.view.RecordControlView
import com.talvetra.camerax.manager.ISwitchPreviewRatioListener
import com.talvetra.camerax.manager.IUpdatePreviewBackgroundListener
import com.talvetra.camerax.manager.SaveDataManager
import com.talvetra.camerax.manager.SceneClassifyHelper
import com.talvetra.camerax.manager.SwitchPreviewRatioHelper
import com.talvetra.camerax.media.CXSurfaceRender
import com.talvetra.camerax.media.OnOrientationChangedListener.CameraOrientation
import com.talvetra.camerax.media.RecordManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.preview.FilterManager
import com.talvetra.foundation.device.CountDownListener
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.ScreenLayout
import com.talvetra.foundation.device.StringUtils
import com.talvetra.foundation.device.TickCountDownTimer
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.eventbus.MainThreadSubscriber
import com.talvetra.foundation.executor.ThreadPools
import com.talvetra.foundation.gui.fragment.BaseFragment
import com.talvetra.foundation.gui.fragment.OnBackListener
import com.talvetra.foundation.lifecycle.annotation.FieldLifecycle
import com.talvetra.foundation.lifecycle.holder.LifeHolderOwner
import com.talvetra.foundation.permission.PermissionGroup
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.foundation.toast.BaseToast
import com.talvetra.foundation.toast.CommonToast
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 拍摄、录制视频页
 */
class RecordFragment : BaseFragment(), ISettingMoreListener, IRecorderView,
    ISwitchPreviewRatioListener, IUpdatePreviewBackgroundListener, OnBackListener {

    /**
     * Each of these getters looks the view up again on every access through view!!. They throw if
     * used before onCreateView or after onDestroyView.
     */
    private val recordControlView: RecordControlView get() = view!!.findViewById<RecordControlView>(R.id.recordControlView)!!
    private val root_view: ViewGroup get() = view!!.findViewById<ViewGroup>(R.id.root_view)!!
    private val textureView: LifeControlTextureView get() = view!!.findViewById<LifeControlTextureView>(R.id.textureView)!!


    /**
     * Assigned from textureView in initViews. It is then used for layout params, surface
     * callbacks, frame grabs for blur and recording, and reset when the camera was never
     * initialized.
     */
    @FieldLifecycle
    internal lateinit var mSurfaceView: LifeControlTextureView

    /**
     * Created in onAttach from the host activity. Every camera, filter and recording operation in
     * this class goes through it.
     */
    @FieldLifecycle
    lateinit var presenter: RecorderPresenter

    /**
     * Set to true only after presenter.openPreview succeeds without throwing. Cleared when the
     * surface texture is destroyed. resumeCapture relies on it to decide whether the surface view
     * must be reset.
     */
    var isInitCamera = false

    /**
     * Copied into presenter.preCameraId once in onAttach, so a value assigned after attach does
     * not reach the presenter.
     */
    var cameraId = 0

    /**
     * A new timer is created for each capture() call. It is cancelled by toCancelCapture and by
     * onDestroyView so that a pending onFinish does not trigger presenter.capture.
     */
    private var mCountDownTimer: TickCountDownTimer? = null

    /**
     * Loaded from preferences. capture() maps it to a 0, 3, 5 or 7 second delay. It is also
     * reported as capture_delay.
     */
    private var mWaitTimeMode = SettingMoreDialog.TIME_TYPE_OFF

    /**
     * Persisted capture-preview setting. When false, onTakePhotoOver pauses capture and tells the
     * listener true. It is reported as is_auto_save_enabled with the value 1 or 0.
     */
    private var mCapturePreview = false

    private var mTouchShooting = true

    /**
     * Set by the album-thumbnail and delete-photo subscribers. Null means no photo info was
     * received; an empty string means the first deleted-list entry was not a PhonePhotoBean.
     */
    private var mThumbUrl: String? = null

    private var mSelectFaceId: String? = null

    /**
     * True from startRecord until onRecordFailed, onRecordCancel or resetRecordState clears it. A
     * second startRecord returns early while it is set.
     */
    private var isRecording = AtomicBoolean(false)

    /**
     * True from capture() until resetCaptureState, toCancelCapture or openPreview clears it. While
     * set, capture() is ignored and startRecord only resets the control view.
     */
    private var isCapturing = AtomicBoolean(false)


    /**
     * Holds the texture delivered by onSurfaceTextureAvailable. openPreview() reads it later on
     * the executor thread. It is nulled in onResume and on surface destruction so a stale texture
     * is not reopened.
     */
    internal var mSurfaceTexture: SurfaceTexture? = null

    private var mInflater: LayoutInflater? = null

    /**
     * Created on the first showSettingMoreDialog call and reused afterwards, with its data
     * refreshed through updateData.
     */
    private var mSettingMoreDialog: SettingMoreDialog? = null

    private var mFilterConfigHelper: FilterConfigHelper? = null

    private var mBeforeOrientation =
        CameraOrientation.CLOCK_0



    /**
     * Assigned only through setListener. Almost every use is null-safe, so an unset listener
     * simply drops the notifications.
     */
    private var mListener: IRecordFragmentListener? = null

    /**
     * Built in onAttach with the attach context, and removed from root_view in onDestroyView.
     */
    protected var mRecordFinderView: RecordFinderView? = null

    val mSwitchPreviewRatioHelper: SwitchPreviewRatioHelper by lazy {
        SwitchPreviewRatioHelper()
    }

    /**
     * Passed to the presenter once in onAttach, so it must be assigned before the fragment is
     * attached.
     */
    var mFaceChangeListener: CXSurfaceRender.FaceChangeListener? = null

    var isShowStyleFragmentRunning = false

    var isShowBeautyFragmentRunning = false

    val TAG = "RecordFragment"


    /**
     * The presenter and finder view must exist before any lifecycle callback uses them. The seven
     * register calls here are each paired with an unregister call in onDetach.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        presenter = RecorderPresenter(activity!!)
        presenter.preCameraId = cameraId
        presenter.mFaceChangeListener = mFaceChangeListener
        mRecordFinderView = RecordFinderView(context!!)
        mAlbumThumbnailSubscriber.register()
        mDeletePreviewPhotoSubscriber.register()
        mHomeOrientationChangedSubscriber.register()
        mResumePreviewSubscriber.register()
        mFilterControlSubscriber.register()
        mAppIntoBackgroundEvent.register()
        mPreviewModeChangedSubscriber.register()
    }

    /**
     * The inflater is kept until onDestroyView clears it. The actual view comes from the base
     * class using getLayoutID.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Clearing mSurfaceTexture means the preview is only reopened from a fresh
     * onSurfaceTextureAvailable callback. lifeHolder.begin here is paired with lifeHolder.end in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        OpenCVHelper.initDebug()
        FaceCheckerHelper.instance.resumeDetect()
        presenter.attachView(this)
        mListener?.showGuildAlbum()
        mSurfaceTexture = null
        showThumbPhoto()
        this.lifeHolder.begin()
    }





    /**
     * pausePreview is queued on the executor, behind any pending open. The detach is then posted
     * back to the main thread and skipped if the fragment resumed in the meantime, which keeps the
     * view that onResume reattached.
     */
    override fun onPause() {
        super.onPause()
        FaceCheckerHelper.instance.stopDetect()
        IO_EXECUTOR.execute {
            presenter.pausePreview()
            Handler(Looper.getMainLooper()).post { if (!isResumed) presenter.detachView() }
        }
        this.lifeHolder.end()
        mRecordFinderView?.releaseAnimWhenOnPause()
    }

    /**
     * The countdown is cancelled before the view goes away so its onFinish cannot touch
     * recordControlView afterwards.
     */
    override fun onDestroyView() {
        mRecordFinderView?.destroyView()
        root_view.removeView(mRecordFinderView)
        mCountDownTimer?.cancel()
        super.onDestroyView()
        mInflater = null
    }

    /**
     * Mirrors the registrations made in onAttach so the subscribers stop calling into a detached
     * fragment.
     */
    override fun onDetach() {
        super.onDetach()
        mAlbumThumbnailSubscriber.unregister()
        mDeletePreviewPhotoSubscriber.unregister()
        mHomeOrientationChangedSubscriber.unregister()
        mResumePreviewSubscriber.unregister()
        mFilterControlSubscriber.unregister()
        mAppIntoBackgroundEvent.unregister()
        mPreviewModeChangedSubscriber.unregister()
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_recorder
    }

    /**
     * Order matters. mSurfaceView must be assigned before layoutPlayer reads its layout params,
     * and initScaleMode must store scaleType in StateManager before layoutPlayer reads it.
     */
    override fun initViews() {
        mSurfaceView = textureView
        initScaleMode()
        layoutPlayer()
        initSettingView()
        initRecordControlView()
        mFilterConfigHelper = FilterConfigHelper.getInstance()
        val window = activity?.window
        val layoutParams = window?.attributes
        window?.attributes = layoutParams
    }

    /**
     * 初始化拍摄比例
     */
    private fun initScaleMode() {
        // Falls back to MediaConstants.DEFAULT_ASPECT_RATIO_TYPE when nothing is stored. The auto
        // type maps to 1:1, wide to 4:3 and tall to 16:9. Any other value leaves the previous
        // aspectRatio in StateManager unchanged.
        val scaleType = GlobalPreferenceStore.loadInt(
            SharePreferenceTag.SETTING_SCALE_TYPE,
            MediaConstants.DEFAULT_ASPECT_RATIO_TYPE
        )
        StateManager.Recorder.instance.scaleType = scaleType
        if (scaleType == ScreenLayout.typeAuto) {
            StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_1_1
        } else if (scaleType == ScreenLayout.typeWide) {
            StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_4_3
        } else if (scaleType == ScreenLayout.typeTall) {
            StateManager.Recorder.instance.aspectRatio = MediaConstants.ASPECT_RATIO_16_9
        }
        // The icon-color call receives the inverse of the white-background flag, while the
        // background call receives the flag itself.
        val whiteBg = SceneClassifyHelper.instance.isWhiteBg()
        changeTopIconColor(!whiteBg)
        changeBackgroundColor(whiteBg)

    }

    /**
     * Defaults when nothing is stored: the timer is off, capture preview is disabled and touch
     * shooting is disabled.
     */
    private fun initSettingView() {
        mWaitTimeMode = GlobalPreferenceStore.loadInt(
            SharePreferenceTag.SETTING_TIME_SHOOTING,
            SettingMoreDialog.TIME_TYPE_OFF
        )
        mCapturePreview = GlobalPreferenceStore.loadBoolean(
            SharePreferenceTag.SETTING_CAMERA_PREVIEW,
            false
        )
        mTouchShooting =
            GlobalPreferenceStore.loadBoolean(SharePreferenceTag.SETTING_TOUCH_SHOOTING, false)
    }

    private fun initRecordControlView() {
        recordControlView.updateCaptureShootingTimeState(mWaitTimeMode)
        recordControlView.updateCaptureTouchShootingState(mTouchShooting)
    }

    /**
     * Passes ScreenLayout's height for the current type as the view width and its width as the
     * view height. The left margin is derived from that width value.
     */
    private fun layoutPlayer() {
        val scaleType = StateManager.Recorder.instance.scaleType
        val width = ScreenLayout.getHeightForType(scaleType)
        layoutPreviewLayoutParams(
            width,
            ScreenLayout.getWidthForType(scaleType),
            ScreenLayout.getOffsetForType(scaleType),
            ScreenAdapterUtils.getRealLeftMargin(width)
        )
    }

    /**
     * The cast requires the texture view to sit in a FrameLayout; otherwise it throws
     * ClassCastException. Reassigning layoutParams makes the view lay out again with the new size
     * and margins.
     */
    private fun layoutPreviewLayoutParams(width: Int, height: Int, topMargin: Int, leftMargin: Int) {
        val layoutParams: FrameLayout.LayoutParams = (this.mSurfaceView.layoutParams as FrameLayout.LayoutParams).apply {
            this.width = width
            this.height = height
            this.topMargin = topMargin
            this.leftMargin = leftMargin
        }
        this.mSurfaceView.layoutParams = layoutParams
    }

    override fun initEvents() {
        initHomeViewEvent()
        initSurfaceViewEvent()
    }

    private fun initFinderViewEvent() {
        this.mRecordFinderView?.setListener(object : FinderViewListener {
            override fun toAlbumFaceActivity(bean: DokiFaceBean?) {
                return
            }

            override fun showNameDialog() {
            }
        })
    }


    private fun initHomeViewEvent() {
        // Routes the control view's buttons. Capture and start go through this fragment's guarded
        // methods, while stop and cancel go straight to the presenter.
        this.recordControlView.setRecordControlViewListener(object : IRecordControlViewListener {
            override fun toCapture() {
                this@RecordFragment.capture()
            }

            override fun toStartRecord() {
                this@RecordFragment.startRecord()
            }

            override fun toStopRecord() {
                presenter.stopRecord()
            }

            override fun toCancelRecord() {
                presenter.cancelRecord()
            }

            // Cancelling the timer before it finishes stops onFinish from calling
            // presenter.capture. mCountDownTimer!! expects a capture() call to have created the
            // timer.
            override fun toCancelCapture() {
                isCapturing.set(false)
                mCountDownTimer!!.cancel()
                this@RecordFragment.recordControlView.updateCaptureShootingTimeState(this@RecordFragment.mWaitTimeMode)
                showTopControlView(true)
                showBottomControlView(true)
                showPreviewModeTipView(true)
            }
        })
        // Selects the filter named original_new_android, or index 0 if that name has no mapping,
        // when the control events are set up.
        onFilterSelected(0, "original_new_android")
    }

    /**
     * The name takes precedence over the index for the presenter. For example, if the name maps to
     * 4 and the index is 0, the presenter gets 4, while the FilterChangedEvent and the listener
     * still receive 0.
     */
    private fun onFilterSelected(index: Int, name: String) {
        val map = StateManager.Global.instance.lookupFilterIdIndexMap
        if (map.containsKey(name)) {
            val intValue = map[name]!!
            this.presenter.setFilterIndex(intValue, 0.0f)
        } else {
            presenter.setFilterIndex(index, 0.0f)
        }
        EventPoster.post(FilterChangedEvent(index))
        mListener?.onLookupFilterChanged(index)
    }

    private fun initSurfaceViewEvent() {
        mSurfaceView.setSurfaceTexture(object : TextureView.SurfaceTextureListener {
            // Resizes the texture buffer to a size computed from the recorder's preview size, with
            // height and width swapped, and the current aspect ratio.
            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                if (texture != null) {
                    val realSize = MediaConstants.getSize(
                        RecordManager.instance.previewSize.height, RecordManager.instance
                            .previewSize.width, StateManager.Recorder.instance.aspectRatio
                    )

                    texture.setDefaultBufferSize(realSize.width, realSize.height)
                }
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

            }

            // Releases both textures and stops the camera when auto-start is on. It resets the
            // record UI through onRecordCancel and marks the presenter destroyed. Returning false
            // tells TextureView that this code handles releasing the texture.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                texture?.release()
                mSurfaceTexture?.release()
                mSurfaceTexture = null
                if (hasAutoStart) {
                    stopPreview()
                }

                onRecordCancel()
                presenter.setRenderHolder(null)
                presenter.isDestoryed = true
                isInitCamera = false
                return false
            }


            // The texture is always stored, but the camera is not opened while the listener
            // reports photo editing or when hasAutoStart is false.
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                if (texture == null) {
                    return
                }
                mSurfaceTexture = texture
                if (mListener  != null && mListener!!.isPhotoEditing()) {
                    return
                }
                if (hasAutoStart) {
                    openPreview()
                }
                Log.e("onSurfaceTexture","1")
            }
        })
    }

    /**
     * The release is queued on the same executor as open and pause, so it runs after any of them
     * that were submitted earlier.
     */
    fun stopPreview() {
        IO_EXECUTOR.execute {
            presenter.releaseRecord()
        }
    }

    /**
     * Controls both automatic opening when the surface appears and automatic release when it is
     * destroyed.
     */
    var hasAutoStart = true

    /**
     * mSurfaceTexture is read when the task runs, not when it is queued, so a texture nulled in
     * between makes the open a no-op.
     */
    fun openPreview() {
        IO_EXECUTOR.execute {
            Log.e("onSurfaceTexture","2")
            openPreview(mSurfaceTexture)
            Log.e("onSurfaceTexture","3")
        }
    }

    /**
     * Any exception from opening the preview or setting the flash is handled as a denied camera
     * permission through onDenied, and isInitCamera stays false. isCapturing is cleared on both
     * paths.
     */
    fun openPreview(surfaceTexture: SurfaceTexture?) {
        if (surfaceTexture == null) {
            return
        }
        presenter.isCreated = true
        presenter.isDestoryed = false
        try {
            presenter.openPreview(surfaceTexture)
            presenter.openFlashMode(StateManager.Recorder.instance.isOpenFlash)
            isInitCamera = true
        } catch (e: Exception) {
            onDenied(PermissionGroup.CAMERA.requestCode)
        }
        isCapturing.set(false)
    }


    override fun showBlurBitmapFromSwitchRatio() {
        val blurBitmap = this.mSurfaceView.getTextureView()?.bitmap

        if (blurBitmap != null) {
            if (BitmapUtils.blurBitmap(blurBitmap, 25, 0.125f) != null) {
                blurBitmap.recycle()
            }
        }
    }

    /**
     * As in initScaleMode, icon color gets the inverted flag and the background gets the flag
     * itself.
     */
    override fun updatePreviewBackground(isWhiteBg: Boolean) {
        changeTopIconColor(!isWhiteBg)
        changeBackgroundColor(isWhiteBg)
    }

    override fun updatePreviewLayoutParams(width: Int, height: Int, topMargin: Int, leftMargin: Int) {
            layoutPreviewLayoutParams(width, height, topMargin, leftMargin)
    }

    /**
     * Recomputes the preview layout from the scale type now stored in StateManager, then notifies
     * the listener.
     */
    override fun onSwitchPreviewRatioEnd() {
        layoutPlayer()
        mListener?.switchPreviewRatioEnd()
    }

    /**
     * The top controls always come back. The bottom, record and tip views come back only outside
     * effect mode.
     */
    override fun onSwitchRatioDialogDismiss() {
        showTopControlView(true)
        if (!StateManager.Global.instance.isInEffectMode) {
            showBottomControlView(true)
            showRecordControlView(true)
            showPreviewModeTipView(true)
        }
    }

    /**
     * Does nothing while detached, with no activity, or while the dialog is already showing. The
     * dialog's dismiss listener, set once at creation, restores the four control groups that are
     * hidden here.
     */
    private fun showSettingMoreDialog(showExtraOption: Boolean) {
        if (isDetached || activity == null) {
            return
        }
        if (this.mSettingMoreDialog == null || !mSettingMoreDialog!!.isShowing) {
            if (this.mSettingMoreDialog == null) {
                mSettingMoreDialog = SettingMoreDialog(
                    this.activity as Activity,
                    this,
                    this.mWaitTimeMode,
                    this.mCapturePreview,
                    this.mTouchShooting,
                    showExtraOption
                )
                mSettingMoreDialog!!.setCancelable(true)
                mSettingMoreDialog!!.setOnDismissListener {
                    showTopControlView(true)
                    showBottomControlView(true)
                    showPreviewModeTipView(true)
                    showRecordControlView(true)
                }
            } else {
                mSettingMoreDialog!!.updateData(
                    this.mWaitTimeMode,
                    this.mCapturePreview,
                    this.mTouchShooting,
                    showExtraOption
                )
            }
            mSettingMoreDialog!!.show()
            showTopControlView(false)
            showBottomControlView(false)
            showPreviewModeTipView(false)
            showRecordControlView(false)
        }
    }

    /**
     * Each of these settings callbacks updates the field, mirrors the change on the control view
     * where needed, and persists it.
     */
    override fun onSwitchTouchShooting(touchShooting: Boolean) {
        this.mTouchShooting = touchShooting
        this.recordControlView.updateCaptureTouchShootingState(touchShooting)
        GlobalPreferenceStore.saveBoolean(SharePreferenceTag.SETTING_TOUCH_SHOOTING, touchShooting)
    }

    override fun onSwitchCameraPreview(capturePreview: Boolean) {
        this.mCapturePreview = capturePreview
        GlobalPreferenceStore.saveBoolean(SharePreferenceTag.SETTING_CAMERA_PREVIEW, capturePreview)
    }

    override fun onShootingTimeChange(waitTimeMode: Int) {
        this.mWaitTimeMode = waitTimeMode
        this.recordControlView.updateCaptureShootingTimeState(waitTimeMode)
        GlobalPreferenceStore.saveInt(SharePreferenceTag.SETTING_TIME_SHOOTING, waitTimeMode)
    }

    override fun lockScreenOrientation() {

    }

    override fun onJumpToSettingPage() {

    }

    /**
     * Icons turn white when the background is dark or the scale type is not auto. Only auto with a
     * light background uses black.
     */
    private fun changeTopIconColor(isDarkBg: Boolean) {
        if (isDarkBg || StateManager.Recorder.instance.scaleType !=ScreenLayout.typeAuto) {
            changeScaleScreenIconToWhite()

        } else {
            changeScaleScreenIconToBlack()
        }
    }

    private fun changeScaleScreenIconToWhite() {
        val scaleType = StateManager.Recorder.instance.scaleType
        if (scaleType == ScreenLayout.typeAuto) {
        }else if (scaleType == ScreenLayout.typeWide) {
        } else if (scaleType == ScreenLayout.typeTall) {
        }

    }

    private fun changeScaleScreenIconToBlack() {
        val scaleType = StateManager.Recorder.instance.scaleType
        if (scaleType == ScreenLayout.typeAuto) {

        }else if (scaleType == ScreenLayout.typeWide) {
        } else if (scaleType == ScreenLayout.typeTall) {

        }


    }

    /**
     * A true argument sets color_ffffff and false sets color_202020. Callers pass the
     * white-background flag here.
     */
    private fun changeBackgroundColor(isDarkBg: Boolean) {
        if (isDarkBg) {
            root_view.setBackgroundColor(DeviceInfo.getColor(R.color.color_ffffff))
        } else {
            root_view.setBackgroundColor(DeviceInfo.getColor(R.color.color_202020))
        }
    }

    fun showPreviewModeTipView(show: Boolean) {

    }

    fun showTopControlView(show: Boolean) {

    }

    fun showRecordControlView(show: Boolean) {

    }

    fun showBottomControlView(show: Boolean) {

    }

    /**
     * A pending capture wins: the record button's state is reset and nothing starts. In effect
     * mode recording waits until isAllowShot. The orientation at the start is recorded before the
     * presenter begins.
     */
    fun startRecord() {
        if (isCapturing.get()) {
            this.recordControlView.reset()
            return
        }
        if (StateManager.Global.instance.isInEffectMode && !StateManager.Global.instance.isAllowShot) {
            return
        }
        if (isRecording.get()) {
            return
        }
        isRecording.set(true)
        mStartRecordOrientation = mCurOrientation
        showTopControlView(false)
        showBottomControlView(false)
        showPreviewModeTipView(false)
        presenter.startRecord(this.mSurfaceView.getTextureView()!!)
        uploadRecordData()
    }

    /**
     * Builds a PhotoVideoInfo snapshot of the current settings on a background executor. The
     * camera position is 1 for front and 2 otherwise, and the flags are 1 or 0.
     */
    private fun uploadRecordData() {
        ThreadPools.rightNowExecutor.execute {
            val videoInfo = PhotoVideoInfo().apply {
                blur_amount = 0.0f
                capture_delay = mWaitTimeMode
                camera_position = getCameraPosition()
                is_auto_save_enabled = getIsAutoSaveEnabled()
                is_touchsreen_capture_enabled = getIsTouchscreenCaptureEnabled()
                effectname = StateManager.Global.instance.EFFECT_NAME
                aspect = StateManager.Recorder.instance.scaleType.toString()
                filtername = FilterManager.instance.getFilterName(context!!,StateManager.Recorder.instance.index)
            }
        }
    }

    override fun onRecordStart() {

    }

    /**
     * Switches to the UI thread before updating the elapsed-time display on the control view.
     */
    override fun onRecording(time: Long) {
        activity!!.runOnUiThread {
            this.recordControlView.changeRecordTime(time)
        }
    }

    /**
     * Callback of video and audio completed
     *
     * @param videoPath the path of this video
     */
    override fun onRecordStop(videoPath: String, duration: Long) {
        // Restores the controls hidden by startRecord.
        showTopControlView(true)
        showBottomControlView(true)
        showPreviewModeTipView(true)

        // The watermark preference defaults to true. When it is set the path goes to addWaterMark;
        // otherwise it goes straight to the listener.
        if (GlobalPreferenceStore.loadBoolean(SharePreferenceTag.WATER_MARK_KEY, true)) {
            addWaterMark(videoPath, duration)
        } else {
            this.mListener?.onRecordVideoOver(videoPath, duration)
        }

    }

    private fun addWaterMark(videoPath: String, duration: Long) {

    }

    /**
     * Runs on the UI thread. It shows a failure toast, clears isRecording, restores the controls
     * and closes the effect fragment when in effect mode.
     */
    override fun onRecordFailed() {
        activity!!.runOnUiThread {
            BaseToast.showShort(resources.getString(R.string.cax_record_failed))
            isRecording.set(false)
            showBottomControlView(true)
            showTopControlView(true)
            showPreviewModeTipView(true)
            recordControlView.reset()
            if (StateManager.Global.instance.isInEffectMode) {
                mListener?.dismissEffectFragment()
            }
        }
    }

    /**
     * Same reset as onRecordFailed but without the toast. onSurfaceTextureDestroyed also calls it
     * so a surface loss resets the record UI.
     */
    override fun onRecordCancel() {
        activity!!.runOnUiThread {
            isRecording.set(false)
            showBottomControlView(true)
            showTopControlView(true)
            showPreviewModeTipView(true)
            recordControlView.reset()
            if (StateManager.Global.instance.isInEffectMode) {
                mListener?.dismissEffectFragment()
            }
        }
    }

    /**
     * Deletes the file on a background executor so file I/O stays off the calling thread.
     */
    private fun deleteCacheVideo(path: String) {
        ThreadPools.rightNowExecutor.execute { FileUtils.delete(path) }
    }

    /**
     * The delay comes from mWaitTimeMode. For example, TIME_TYPE_5S gives 5000 ms with 1000 ms
     * ticks, while off or any unknown value gives 0. isCapturing stays true after this method
     * returns, until a reset clears it.
     */
    fun capture() {
        if (isCapturing.get()) {
            return
        }

        if (StateManager.Global.instance.isInEffectMode && !StateManager.Global.instance.isAllowShot) {
            CommonToast.showShort(context!!.resources.getString(R.string.cax_loading_effect_resource))
            return
        }
        isCapturing.set(true)
        val waitTimeMode = mWaitTimeMode
        val time = if (waitTimeMode == SettingMoreDialog.TIME_TYPE_3S) {
            3000L
        } else if (waitTimeMode == SettingMoreDialog.TIME_TYPE_5S) {
            5000L
        } else if (waitTimeMode == SettingMoreDialog.TIME_TYPE_7S) {
            7000L
        } else {
            0L
        }
        if (recordControlView == null) return
        recordControlView.updateCaptureDeleteState()
        this.mCountDownTimer = TickCountDownTimer(time, 1000L)
        this.mCountDownTimer!!.setListener(object : CountDownListener {
            override fun onTick(value: String) {
                showTopControlView(false)
                showBottomControlView(false)
                showPreviewModeTipView(false)
            }

            // When the delay ends, the current frame is handed to the listener for blurring, the
            // timer state is restored on the control view, and then the presenter takes the photo.
            override fun onFinish() {
                if (!StateManager.Global.instance.isInEffectMode) {
                    showTopControlView(true)
                    showBottomControlView(true)
                    showPreviewModeTipView(true)
                }

                mListener?.onBlurBitmapComplete(mSurfaceView.getTextureView()?.bitmap)
                recordControlView.updateCaptureShootingTimeState(mWaitTimeMode)
                presenter.capture()
            }

        })
        mCountDownTimer!!.start()
        updateCaptureData()
    }

    /**
     * Stores a new random 32-character capture_id in shared state on a background executor,
     * alongside a settings snapshot like the one in uploadRecordData.
     */
    private fun updateCaptureData() {
        ThreadPools.rightNowExecutor.execute {
            StateManager.Global.instance.capture_id = StringUtils.randomString(32)
            val photoVideoInfo = PhotoVideoInfo().apply {
                blur_amount = 0.0f
                capture_delay = mWaitTimeMode
                camera_position = getCameraPosition()
                is_auto_save_enabled = getIsAutoSaveEnabled()
                is_touchsreen_capture_enabled = getIsTouchscreenCaptureEnabled()
                effectname = StateManager.Global.instance.EFFECT_NAME
                aspect = StateManager.Recorder.instance.scaleType.toString()
                filtername = FilterManager.instance.getFilterName(context!!,StateManager.Recorder.instance.index)
            }
            val styleID = StateManager.Global.instance.styleID
            if (UIDataCacheManager.styleNameMap.containsKey(styleID)) {
                val styleName = UIDataCacheManager.styleNameMap[styleID]
            }
            FilterConfigHelper.getInstance().faceParameters
            FilterConfigHelper.getInstance().faceDetectCompleteParameters
        }

    }

    /**
     * Without capture preview, capture is paused and the listener gets true. With it, preview
     * filtering is enabled and the listener gets false. resetCaptureState later clears
     * filterPreview.
     */
    override fun onTakePhotoOver(bitmap: Bitmap, picture: MMCVInfo) {
        if (!mCapturePreview) {
            presenter.capturePause(true)
            mListener?.onTakePhotoOver(bitmap, picture, true)
        } else {
            startCaptureBeginAnimation()
            FaceDetectHelper.instance.filterPreview = true
            mListener?.onTakePhotoOver(bitmap, picture, false)
        }
    }

    private fun startCaptureBeginAnimation() {

    }

    private fun getIsTouchscreenCaptureEnabled(): Int {
        return if (mTouchShooting) 1 else 0
    }

    private fun getIsAutoSaveEnabled(): Int {
        return if (mCapturePreview) 1 else 0
    }

    /**
     * isFront!! throws when the presenter has no recorder. A front camera gives "1" and any other
     * camera gives "2".
     */
    private fun getCameraPosition(): String {
        val mRecorder = this.presenter.mRecorder
        val isFront = mRecorder?.isFrontCamera()
        if (isFront!!) {
            return "1"
        }else {
            return "2"
        }
    }

    /**
     * These call the presenter on the caller's thread, unlike onPause, which goes through the
     * executor.
     */
    fun resumePreview() {
        presenter.resumePreview()

    }

    fun pausePreview() {
        presenter.pausePreview()

    }

    /**
     * If the camera was never initialized, the surface view is reset and capture resumes with
     * false regardless of the argument.
     */
    fun resumeCapture(isCaptureResume: Boolean) {
        if (resetCamera()) {
            presenter.captureResume(false)

        } else {
            presenter.captureResume(isCaptureResume)

        }

    }

    private fun resetCamera(): Boolean {
        if (!isInitCamera) {
            this.mSurfaceView.reset()
            return true
        }
        return false
    }

    /**
     * Undoes the capture state: clears isCapturing, turns off the preview filtering set in
     * onTakePhotoOver and reports success to the presenter. The resume-preview event also triggers
     * it.
     */
    fun resetCaptureState() {
        isCapturing.set(false)
        FaceDetectHelper.instance.filterPreview = false
        presenter.captureSuccess()

    }

    fun resetRecordState() {
        isRecording.set(false)
    }

    /**
     * The value of mCurOrientation copied at the moment startRecord runs.
     */
    var mStartRecordOrientation = CameraOrientation.CLOCK_0


    private fun showThumbPhoto() {
        if (mThumbUrl != null) {
            if (TextUtils.equals(mThumbUrl , "")) {
                return
            }
        }
    }

    /**
     * After shutdown the executor rejects new tasks, so no open, pause or release may be queued
     * after onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestory()
        IO_EXECUTOR.shutdown()
    }

    override fun onBack() {
    }

    /**
     * When cameraType is 1, the presenter toggles only if the front camera is active. For null or
     * any other value it toggles only if the front camera is not active. Both paths throw if there
     * is no recorder.
     */
    fun switchCamera(cameraType: Int?) {
        if (cameraType == null || cameraType != 1) {
            val mRecorder = presenter.mRecorder
            val isFront: Boolean = mRecorder?.isFrontCamera()!!
            if (!isFront) {
                this.presenter.switchCamera()
            }
        }
        else {
            val mRecorder = presenter.mRecorder
            val isFront: Boolean = mRecorder?.isFrontCamera()!!
            if (isFront) {
                this.presenter.switchCamera()
            }
        }
    }

    fun setFaceDetectModelPath(paths: List<String>) {
        presenter.faceDetectModelPaths = (paths)
    }

    override fun getILifeHolder(): LifeHolderOwner {
        return this as LifeHolderOwner
    }

    private fun getCross(f1: PointF, f2: PointF, f3: PointF): Float {
        return (f2.x * mSurfaceView.width - f1.x * mSurfaceView.width) * (f3.y - f1.y * mSurfaceView.height) - (f3.x - f1.x * mSurfaceView.width) * (f2.y - f1.y) * mSurfaceView.height
    }

    /**
     * Acts only when the event reports background. It clears darkLight if it was initialized,
     * saves the custom beauty face and empties the shared user id list. A null event throws
     * because of event!!.
     */
    private var mAppIntoBackgroundEvent : AppIntoBackgroundSubscriber = object :AppIntoBackgroundSubscriber(){
        override fun onEventMainThread(event: AppIntoBackgroundEvent?) {
            if (event!!.isInBackground) {
                if (StateManager.Recorder.instance.isInitDarkLight) {
                    StateManager.Recorder.instance.darkLight = false
                }
               SaveDataManager.instance.saveCustomBeautyFace()
               StateManager.Global.instance.userIdList.clear()
            }
        }
    }


    /**
     * Updated by the orientation subscriber and copied into mStartRecordOrientation when recording
     * starts.
     */
    var mCurOrientation = CameraOrientation.CLOCK_0

    /**
     * Uses the system display metrics and truncates the result. For example, 10 dp at density 2.0
     * gives 20 px, and 3 dp at density 1.5 gives 4 px.
     */
    internal fun dp2px(dp: Int): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
    }

    /**
     * Keeps mCurOrientation and the finder view in step with the orientation events from the host
     * screen.
     */
    private var mHomeOrientationChangedSubscriber: HomeOrientationChangedSubscriber =
        object : HomeOrientationChangedSubscriber() {
            @SuppressLint("ObjectAnimatorBinding")
            override fun onEventMainThread(event: HomeOrientationChangedEvent?) {
                super.onEventMainThread(event)
                if (event != null) {
                    mCurOrientation = event.curOrientation
                    mRecordFinderView?.setOrientation(mCurOrientation)
                    if (mBeforeOrientation != event.curOrientation) {
                        mBeforeOrientation = event.curOrientation
                    }
                }
            }
        }

    /**
     * A non-empty list whose first entry is a PhonePhotoBean sets that path. A first entry of
     * another type sets an empty string. A null event or an empty list sets null.
     */
    private val mDeletePreviewPhotoSubscriber: MainThreadSubscriber<DeletePreviewPhotoEvent> =
        object : MainThreadSubscriber<DeletePreviewPhotoEvent>() {
            override fun onEventMainThread(event: DeletePreviewPhotoEvent?) {
                var event = event
                if (event != null && event.photoLists.size > 0) {
                    val info: BasePhotoBean = event.photoLists[0]
                    mThumbUrl = if (info is PhonePhotoBean) {
                        info.path
                    } else {
                        ""
                    }
                } else {
                    mThumbUrl = null
                }
            }
        }

    /**
     * Resets face detection and then the capture state, so the next capture() is accepted again.
     */
    private val mResumePreviewSubscriber: ResumePreviewSubscriber = object : ResumePreviewSubscriber() {
            override fun onEventMainThread(event: ResumePreviewEvent?) {
                super.onEventMainThread(event)
                FaceDetectHelper.instance.reset()
                resetCaptureState()
            }
        }

        /**
         * Null events and empty URLs are ignored, so the previous thumbnail path is kept.
         */
        private val mAlbumThumbnailSubscriber: MainThreadSubscriber<AlbumThumbnailEvent> =
            object : MainThreadSubscriber<AlbumThumbnailEvent>() {
                override fun onEventMainThread(event: AlbumThumbnailEvent?) {
                    if (event == null || TextUtils.isEmpty(event.url)) {
                        return
                    }
                    mThumbUrl = event.url
                }
            }

        /**
         * Forwards the event's index directly, without the name lookup that onFilterSelected does.
         */
        private var mFilterControlSubscriber: FilterControlSubscriber = object : FilterControlSubscriber() {
            override fun onEventMainThread(event: FilterControlEvent?) {
                super.onEventMainThread(event)
                if (event != null) {
                    presenter.setFilterIndex(event.filterIndex, 0.0f)
                }
            }
        }

        private var mPreviewModeChangedSubscriber: PreviewModeChangedSubscriber =
            object : PreviewModeChangedSubscriber() {
                override fun onEventMainThread(event: PreviewModeChangedEvent?) {

                }
            }

        /**
         * Stores the listener that receives capture, recording, filter and ratio notifications.
         */
        fun setListener(listener: IRecordFragmentListener) {
            mListener = listener
        }

        override fun onOrientationChanged(newOrientation: CameraOrientation) {

        }

        /**
         * A single thread runs the queued camera tasks one at a time in submission order.
         * onDestroy shuts it down.
         */
        private val IO_EXECUTOR = Executors.newSingleThreadExecutor()

        private fun initTopBtnEvent() {

        }


    }
