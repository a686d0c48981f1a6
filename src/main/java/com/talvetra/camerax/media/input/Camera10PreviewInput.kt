package com.talvetra.camerax.media.input

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.MotionEvent
import android.view.Surface
import com.core.glcore.camera.ICamera
import com.core.glcore.config.MRConfig
import com.core.glcore.cv.MMCVInfo
import com.dorviria.pipline.RenderPipeline2
import com.dorviria.pipline.a.a.CameraController
import com.dorviria.pipline.config.EncodeConfig
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.utils.AspectRatio
import com.talvetra.camerax.media.utils.Size
import com.welnotec.videoprocessor.VideoInfo
import com.welnotec.videoprocessor.VideoParams
import project.android.imageprocessing.input.RecordInput

/**
 * The Camera1 preview source. Each preview frame becomes the frame's MMCVInfo (with the faces
 * found when detection is on) and asks the render pipeline for a draw; on the render thread the
 * camera texture is drawn upright into this input's texture and handed to its targets.
 */
class Camera10PreviewInput(private val encodeConfig: EncodeConfig) : RecordInput(), ICamera1InputExt,
        Camera.PreviewCallback {

    private var camera: Camera? = null
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
    private var cameraType = ICamera1InputExt.CAMERA_TYPE_PHOTO
    private var cameraOrientation = 0
    private var displayOrientation = 0
    private var previewSize: Camera.Size? = null
    private var pictureSize: Camera.Size? = null
    private var aspectRatio: AspectRatio? = null

    private var surfaceTexture: SurfaceTexture? = null
    private var cameraTexture = 0
    private val textureMatrix = FloatArray(16)
    private var textureMatrixHandle = 0

    private var surfaceRender: RenderPipeline2? = null
    private var detectModelPath: List<String>? = null
    private var doFaceDetect = false
    private var doSegment = false
    private var pictureListener: PictureListener? = null
    private var cameraSetListener: ICamera.onCameraSetListener? = null
    private var welnotecDetectListener: CameraController.WelnotecDetectListener? = null
    private var lastVideoInfo: VideoInfo? = null

    fun setDetectModelPath(modelPath: List<String>?) {
        detectModelPath = modelPath
        if (modelPath != null) {
            MediaConfig.videoProcessModelPath = modelPath
        }
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
    }

    fun releaseCamera() {
        stopPreview()
        surfaceRender = null
    }

    // ---------------------------------------------------------------- camera

    override fun startPreview(activity: Activity, config: MRConfig?): Boolean {
        if (config != null) {
            cameraId = config.defaultCamera
        }
        return openCamera(activity)
    }

    private fun openCamera(activity: Activity?): Boolean {
        try {
            if (camera == null) {
                camera = Camera.open(cameraId)
            }
            val opened = camera ?: return false
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(cameraId, info)
            cameraOrientation = info.orientation
            val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
            displayOrientation = displayOrientation(info, rotation)
            opened.setDisplayOrientation(displayOrientation)

            val parameters = opened.parameters
            val ratio = aspectRatio
            if (ratio != null) {
                choose(parameters.supportedPreviewSizes, ratio, encodeConfig.previewVideoHeight, encodeConfig.previewVideoWidth)?.let {
                    previewSize = it
                }
                choose(parameters.supportedPictureSizes, ratio, encodeConfig.targetHeight, encodeConfig.targetWidth)?.let {
                    pictureSize = it
                }
            }
            previewSize?.let { parameters.setPreviewSize(it.width, it.height) }
            pictureSize?.let { parameters.setPictureSize(it.width, it.height) }
            parameters.previewFormat = ImageFormat.NV21
            if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            opened.parameters = parameters
            previewSize = opened.parameters.previewSize

            if (surfaceTexture == null) {
                surfaceTexture = SurfaceTexture(false)
            }
            opened.setPreviewTexture(surfaceTexture)
            val size = previewSize
            if (size != null) {
                val bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
                opened.addCallbackBuffer(ByteArray(bufferSize))
                opened.addCallbackBuffer(ByteArray(bufferSize))
            }
            opened.setPreviewCallbackWithBuffer(this)
            opened.startPreview()
            cameraSetListener?.onCameraSet(opened)
            return true
        } catch (e: Exception) {
            camera?.release()
            camera = null
            return false
        }
    }

    private fun displayOrientation(info: Camera.CameraInfo, rotation: Int): Int {
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    /**
     * The largest size of the ratio that fits maxWidth x maxHeight (landscape, as the camera
     * counts), else the largest of the ratio, else none.
     */
    private fun choose(sizes: List<Camera.Size>?, ratio: AspectRatio, maxWidth: Int, maxHeight: Int): Camera.Size? {
        if (sizes == null) return null
        val matching = sizes.filter { ratio.matches(Size(it.width, it.height)) || ratio.inverse().matches(Size(it.width, it.height)) }
        val fitting = matching.filter { maxWidth <= 0 || maxHeight <= 0 || (it.width <= Math.max(maxWidth, maxHeight) && it.height <= Math.min(maxWidth, maxHeight)) }
        return (if (fitting.isNotEmpty()) fitting else matching).maxByOrNull { it.width * it.height }
    }

    override fun stopPreview() {
        camera?.let {
            it.setPreviewCallbackWithBuffer(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun resumePreview() {
        camera?.startPreview()
    }

    override fun pausePreview() {
        camera?.stopPreview()
    }

    override fun switchCamera(cameraId: Int, config: MRConfig?) {
        stopPreview()
        this.cameraId = if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            Camera.CameraInfo.CAMERA_FACING_BACK
        } else {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        }
        openCamera(null)
    }

    override fun switchCameraType(cameraType: Int) {
        this.cameraType = cameraType
    }

    override fun isFrontCamera(): Boolean {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
    }

    override fun setDoFaceDetect(doFaceDetect: Boolean) {
        this.doFaceDetect = doFaceDetect
    }

    override fun setDoSegment(doSegment: Boolean) {
        this.doSegment = doSegment
    }

    override fun setOnWelnotecDetect(onWelnotecDetect: CameraController.WelnotecDetectListener?) {
        welnotecDetectListener = onWelnotecDetect
    }

    override fun setZoomLevel(zoom: Int) {
        val opened = camera ?: return
        val parameters = opened.parameters
        if (parameters.isZoomSupported) {
            parameters.zoom = Math.max(0, Math.min(zoom, parameters.maxZoom))
            opened.parameters = parameters
        }
    }

    override fun openTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
    }

    override fun closeTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
    }

    private fun setFlashMode(mode: String) {
        val opened = camera ?: return
        val parameters = opened.parameters
        if (parameters.supportedFlashModes?.contains(mode) == true) {
            parameters.flashMode = mode
            opened.parameters = parameters
        }
    }

    override fun setMomoSurfaceRender(momoSurfaceRender: RenderPipeline2?) {
        surfaceRender = momoSurfaceRender
    }

    override fun setOnCameraSetListener(onCameraSetListener: ICamera.onCameraSetListener?) {
        cameraSetListener = onCameraSetListener
    }

    override fun isSupportExporureAdjust(): Boolean {
        val parameters = camera?.parameters ?: return false
        return parameters.minExposureCompensation != 0 || parameters.maxExposureCompensation != 0
    }

    override fun getMinExposureCompensation(): Int {
        return camera?.parameters?.minExposureCompensation ?: 0
    }

    override fun getMaxExposureCompensation(): Int {
        return camera?.parameters?.maxExposureCompensation ?: 0
    }

    override fun setExposureCompensation(exposure: Int) {
        val opened = camera ?: return
        val parameters = opened.parameters
        parameters.exposureCompensation = exposure
        opened.parameters = parameters
    }

    /**
     * Focuses and meters on the touched point, mapped from the preview view onto the camera's
     * -1000..1000 area.
     */
    override fun focusOnTouch(event: MotionEvent, previewLeft: Int, previewTop: Int, cb: Camera.AutoFocusCallback?) {
        val opened = camera ?: return
        val width = Math.max(previewLeft, 1)
        val height = Math.max(previewTop, 1)
        val x = (event.x / width * 2000 - 1000).toInt()
        val y = (event.y / height * 2000 - 1000).toInt()
        val rect = Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100))
        try {
            val parameters = opened.parameters
            if (parameters.maxNumFocusAreas > 0) {
                parameters.focusAreas = listOf(Camera.Area(rect, 1000))
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }
            if (parameters.maxNumMeteringAreas > 0) {
                parameters.meteringAreas = listOf(Camera.Area(rect, 1000))
            }
            opened.parameters = parameters
            opened.autoFocus(cb)
        } catch (e: RuntimeException) {
            cb?.onAutoFocus(false, opened)
        }
    }

    private fun clamp(value: Int): Int = Math.max(-1000, Math.min(1000, value))

    override fun autoFocus() {
        try {
            camera?.autoFocus(null)
        } catch (ignore: RuntimeException) {
        }
    }

    override fun setPictureListener(pl: PictureListener) {
        pictureListener = pl
    }

    /**
     * Takes a still picture; it reaches the picture listener as a Bitmap with this frame's
     * MMCVInfo.
     */
    override fun capture(): Boolean {
        val opened = camera ?: return false
        try {
            opened.takePicture(null, null, Camera.PictureCallback { data, taken ->
                val bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data?.size ?: 0)
                if (bitmap == null) {
                    pictureListener?.onPictureFail()
                } else {
                    pictureListener?.onPictureTaken(bitmap, frameInfo(ByteArray(0)))
                }
                taken.startPreview()
            })
            return true
        } catch (e: RuntimeException) {
            pictureListener?.onPictureFail()
            return false
        }
    }

    override fun capturePause() {
        pausePreview()
    }

    override fun captureResume() {
        resumePreview()
    }

    override fun setPreviewSize(ratio: AspectRatio, minWidth: Int, minHeight: Int): Boolean {
        aspectRatio = ratio
        val opened = camera ?: return false
        val size = choose(opened.parameters.supportedPreviewSizes, ratio, minWidth, minHeight) ?: return false
        val parameters = opened.parameters
        opened.stopPreview()
        parameters.setPreviewSize(size.width, size.height)
        opened.parameters = parameters
        previewSize = size
        // Buffers added at open fit the old size; the camera drops one too small for a frame.
        val bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        opened.addCallbackBuffer(ByteArray(bufferSize))
        opened.addCallbackBuffer(ByteArray(bufferSize))
        opened.startPreview()
        return true
    }

    override fun setPictureSize(ratio: AspectRatio, minWidth: Int, minHeight: Int): Boolean {
        val opened = camera ?: return false
        val size = choose(opened.parameters.supportedPictureSizes, ratio, minWidth, minHeight) ?: return false
        val parameters = opened.parameters
        parameters.setPictureSize(size.width, size.height)
        opened.parameters = parameters
        pictureSize = size
        return true
    }

    override fun getDisplayOrientation(): Int {
        return displayOrientation
    }

    override fun setPreviewTexture(surface: SurfaceTexture) {
        surfaceTexture = surface
        camera?.setPreviewTexture(surface)
    }

    // ---------------------------------------------------------------- frames

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) {
            return
        }
        val info = frameInfo(data)
        if (doFaceDetect && detectModelPath?.size ?: 0 >= 2) {
            val videoInfo = VideoInfo()
            val params = VideoParams().apply {
                rotate_degree_ = info.cameraDegree
                restore_degree_ = info.restoreDegree
                fliped_show_ = info.isFrontCamera
                multifaces_switch_ = true
                face_alignment_version_ = 2
                warp_type_ = 10
            }
            MMCVHelper.instance.processFrame(MMCVHelper.getmmFrame(info.format, 1, info), params, videoInfo)
            info.mLastFrameVideoInfo = lastVideoInfo
            info.setVideoInfo(videoInfo)
            info.adjustMMCVInfo()
            lastVideoInfo = videoInfo
        }
        info.isSegment = doSegment
        surfaceRender?.requestRender(info)
        camera?.addCallbackBuffer(data)
    }

    private fun frameInfo(data: ByteArray): MMCVInfo {
        val info = MMCVInfo()
        info.frameData = data
        info.format = ImageFormat.NV21
        info.width = previewSize?.width ?: 0
        info.height = previewSize?.height ?: 0
        info.previewWidth = info.width
        info.previewHeight = info.height
        info.isFrontCamera = isFrontCamera()
        info.cameraDegree = cameraOrientation
        info.restoreDegree = if (isFrontCamera()) (360 - cameraOrientation) % 360 else cameraOrientation
        return info
    }

    // ---------------------------------------------------------------- GL

    override fun initWithGLContext() {
        super.initWithGLContext()
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        cameraTexture = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        surfaceTexture?.attachToGLContext(cameraTexture)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        textureMatrixHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE_MATRIX)
    }

    override fun getVertexShader(): String {
        return "attribute vec4 $ATTRIBUTE_POSITION;\n" +
                "attribute vec4 $ATTRIBUTE_TEXCOORD;\n" +
                "uniform mat4 $UNIFORM_TEXTURE_MATRIX;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "void main() {\n" +
                "  $VARYING_TEXCOORD = ($UNIFORM_TEXTURE_MATRIX * $ATTRIBUTE_TEXCOORD).xy;\n" +
                "  gl_Position = $ATTRIBUTE_POSITION;\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES $UNIFORM_TEXTURE0;\n" +
                "varying vec2 $VARYING_TEXCOORD;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D($UNIFORM_TEXTURE0, $VARYING_TEXCOORD);\n" +
                "}\n"
    }

    /**
     * The preview is drawn upright: a camera turned by 90 or 270 degrees gives a frame with width
     * and height swapped.
     */
    override fun onDrawFrame() {
        val size = previewSize ?: return
        val frameWidth = if (displayOrientation % 180 == 0) size.width else size.height
        val frameHeight = if (displayOrientation % 180 == 0) size.height else size.width
        if (frameWidth != width || frameHeight != height) {
            setRenderSize(frameWidth, frameHeight)
        }
        curRotation = (displayOrientation / 90) % 4
        super.onDrawFrame()
    }

    override fun passShaderValues() {
        surfaceTexture?.let {
            it.updateTexImage()
            it.getTransformMatrix(textureMatrix)
        }
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture)
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0)
    }

    override fun destroy() {
        super.destroy()
        if (cameraTexture != 0) {
            surfaceTexture?.detachFromGLContext()
            GLES20.glDeleteTextures(1, intArrayOf(cameraTexture), 0)
            cameraTexture = 0
        }
    }

    companion object {
        private const val UNIFORM_TEXTURE_MATRIX = "textureMatrix"
    }
}
