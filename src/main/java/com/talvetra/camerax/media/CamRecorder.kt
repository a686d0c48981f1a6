/*
 * Declares the contract for a camera recorder. Callers register listeners for orientation,
 * pictures, frame rate, rendering, face data and camera setup, and configure the recorder with an
 * MRConfig and an EncodeConfig. They then drive preview, recording, capture and release. Other
 * methods adjust zoom, focus, exposure, flash and preview or picture size, and select effects,
 * filters and model paths. A companion object holds orientation values that the interface itself
 * owns, not each implementation.
 */
package com.talvetra.camerax.media

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.MotionEvent
import android.view.TextureView
import com.core.glcore.camera.ICamera
import com.core.glcore.config.MRConfig
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.input.PictureListener
import com.talvetra.camerax.media.utils.AspectRatio
import com.dorviria.pipline.RenderPipeline
import com.dorviria.pipline.config.EncodeConfig
import project.android.imageprocessing.c_2
import project.android.imageprocessing.b.a_2

interface CamRecorder {

    fun setOnOrientationChangedListener(listener: OnOrientationChangedListener?)

    fun setPictureListener(pictureListener: PictureListener?)

    fun setOnFPSRateListener(listener: RenderPipeline.OnFpsRateListener?)

    fun setRenderListener(listener: RenderPipeline.RenderListener?)

    /**
     * Unlike the other listener setters, this one takes a non-null listener, so it cannot clear a
     * registration by passing null.
     */
    fun setFaceDataListener(listener: CXSurfaceRender.FaceChangeListener)

    fun setWaterMarkPath(path: String?)

    fun setOnCameraSetListener(listener: ICamera.onCameraSetListener?)

    //设置渲染的平面
    fun setRenderHolder(surface: SurfaceTexture?)

    fun prepare(mrConfig: MRConfig, encodeConfig: EncodeConfig)

    /**
     * Recording takes both a callback and a TextureView, and neither may be null.
     */
    fun startRecord(callback: RecorderCallback, view: TextureView)

    fun stopRecord()

    fun cancelRecord()

    fun isFrontCamera(): Boolean

    fun startPreview(activity: Activity): Boolean

    fun addFilterToDestory(filter: c_2?)

    fun release()

    fun pause()

    fun resume()

    fun capturePause(pause: Boolean)

    fun captureResume(resume: Boolean)

    /**
     * Both size setters take an aspect ratio with explicit width and height and return their
     * outcome as a Boolean.
     */
    fun setPictureSize(aspectRatio: AspectRatio, width: Int, height: Int): Boolean

    fun setZoomLevel(level: Int)

    fun focusOnTouch(event: MotionEvent, width: Int, height: Int, callback: Camera.AutoFocusCallback)

    fun setExposureCompensationLevel(level: Float)

    fun capture(): Boolean

    fun captureSuccess()

    public fun changeEffect(effectBean: EffectBean)

    public fun changeEffectDetail(effectBean: EffectBean?, selectedIndex: Int)

    public fun changeEffectEdit(editDesc: String)

    public fun switchCamera(activity: Activity)

    public fun setAspectRatio(aspectRatio: AspectRatio)

    public fun setPreviewSize(aspectRatio: AspectRatio, width: Int, height: Int): Boolean

    public fun autoFocus()

    public fun openFlashMode(open: Boolean)

    public fun getFilterChooser(): FilterChooser?

    public fun setIndex(index: Int, withAnimation: Boolean = true, value: Float = 0f)

    public fun setSelectFilter(selectFilter: a_2)

    public fun setLoopUpIndex(position: Int, isSelected: Boolean)

    public fun setLoopUpFilterValue(value: Float)

    public fun setOriginEffect(isOrigin: Boolean)

    public fun setSmoothingPath(smoothingPath: String?)

    public fun setFaceDetectModelPaths(faceDetectModelPathList: List<String>?)

    public fun setFaceDetectPath(faceDetectModelPath: String?)

    public fun setFinderPath(finderPath: List<String>?)

    /**
     * The target object is nullable and untyped, while the path is required.
     */
    public fun setPath(any: Any?, path: String)

    /**
     * These vars belong to the interface's companion, so one copy is shared by every
     * implementation and caller in the module.
     */
    companion object {
        // Starts at -1, while the other two start at 0.
        internal var lastDegress = -1
        internal var lastSetDegress = 0
        internal var mOrientation = 0
    }

}
