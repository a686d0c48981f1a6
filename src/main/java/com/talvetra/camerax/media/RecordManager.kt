/*
 * Lazily creates one shared instance that, when built, reads a GPU benchmark level into global
 * state and subscribes to later level updates. getRecordInput builds one camera preview input from
 * the first encode config it receives. releaseRecordInput frees that input and clears the
 * reference, so the next call builds a fresh one. Preview and picture sizes live in the recorder
 * state, and their getters assert non-null, so the matching setter must run before any read.
 */
package com.talvetra.camerax.media

import android.hardware.Camera
import com.core.glcore.config.Size
import com.talvetra.camerax.LogTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.input.Camera10PreviewInput
import com.talvetra.camerax.media.utils.GpuBenmarkUtils
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.mdlog.MDLog
import com.dorviria.pipline.config.EncodeConfig
import project.android.imageprocessing.input.RecordInput

class RecordManager private constructor() {

    var smoothingMaskPath: String? = null
    var faceDetectDirPath: String? = null
    var finderImgPaths: List<String>? = null
    var whiteningImgPaths: List<String>? = null
    var teethWhitenImgPaths: List<String>? = null
    var skinQualityAnalyzerPath: String? = null
    var waterMark: String? = null
    var rainbowPath: String? = null
    var rainbowLookupPath: String? = null

    var camera: Camera10PreviewInput? = null
    /**
     * Declared above the init block so it is already set when checkGPU_CPU runs during
     * construction.
     */
    var gpuBenmarkUtil = GpuBenmarkUtils(DeviceInfo.getContext())

    init {
        checkGPU_CPU()
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still build one
         * instance and run the GPU check once.
         */
        val instance: RecordManager by lazy { RecordManager() }

        val CPU_HIGHT = 1
        val CPU_MEDIUM = 2
        val CPU_LOWER = 3

        val GPU_HIGH = 1
        val GPU_MEDIUM = 2
        val GPU_LOWER = 3

    }

    /**
     * 检查 GPU 性能等级
     */
    private fun checkGPU_CPU() {
        // The log runs before the assignment, so it shows the level being replaced, not the new
        // one.
        gpuBenmarkUtil.setGpuBenmarkChangeListener {
            MDLog.i(LogTag.Level.GPU_LEVEL, "update Gpu_level = ${StateManager.Global.instance.GPU_level}")
            StateManager.Global.instance.GPU_level = it
        }
        MDLog.i(LogTag.Level.GPU_LEVEL, "Gpu_level = ${StateManager.Global.instance.GPU_level}")

        // 更新 GPU 的等级
        when (gpuBenmarkUtil.getGpuBenmark(false)) {
            // Benchmark results 1, 2 and 3 map to the GPU constants with the same values; any
            // other result leaves GPU_level as it was.
            1 -> {
                StateManager.Global.instance.GPU_level = GPU_HIGH
            }
            2 -> {
                StateManager.Global.instance.GPU_level = GPU_MEDIUM
            }
            3 -> {
                StateManager.Global.instance.GPU_level = GPU_LOWER
            }
        }

        MDLog.i(LogTag.Level.GPU_LEVEL, "after Gpu_level = ${StateManager.Global.instance.GPU_level}")

    }

    /**
     * 根据传参设置拍摄参数，获取 CAMERA.
     *
     * @param parameter
     * 拍摄参数
     * @return CAMERA
     */
    fun getRecordInput(parameter: EncodeConfig): RecordInput {
        // Once an input exists, later calls return it and ignore the given parameter; the inner
        // check stops two threads that both saw null from each building one.
        if (camera == null) {
            synchronized(this) {
                if (camera == null) {
                    camera = Camera10PreviewInput(parameter)
                    camera!!.setDetectModelPath(MediaConfig.videoProcessModelPath)
                    // 1:1 比例时改用 4:3
                    var aspectRatio = StateManager.Recorder.instance.aspectRatio
                    if (aspectRatio == MediaConstants.ASPECT_RATIO_1_1) {
                        aspectRatio = MediaConstants.ASPECT_RATIO_4_3
                    }
                    // The ratio is read only at creation, so later changes to the recorder's
                    // aspect ratio do not reach an existing input until it is released.
                    camera!!.setAspectRatio(aspectRatio)
                }
            }
        }
        return camera!! as RecordInput
    }

    //释放camera
    fun releaseRecordInput() {
        if (camera != null) {
            synchronized(this) {
                camera?.releaseCamera()
                camera = null
            }
        }
    }

    //=================================== get|set
    val previewSize: Size
        get() = StateManager.Recorder.instance.previewSize!!

    fun setPreviewSize(width: Int, height: Int) {
        StateManager.Recorder.instance.previewSize = Size(width, height)
    }

    fun setPictureSize(x: Int, y: Int) {
        StateManager.Recorder.instance.pictureSize = Size(x, y)
    }

    val pictureSize: Size
        get() = StateManager.Recorder.instance.pictureSize!!


    fun isSupportFrontCamera(): Boolean {
        // True for two or more cameras; a single camera gives false.
        return Camera.getNumberOfCameras() >= 2
    }

}
