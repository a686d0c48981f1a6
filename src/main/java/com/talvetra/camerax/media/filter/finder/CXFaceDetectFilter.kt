/*
 * Decides on each frame whether to pass the input texture straight to the targets or to render
 * through the base filter and overlay face-detection animations with a FaceDetectProgram.
 * filterTexture reads the current face list and chooses pass-through in four cases: while
 * capturing or recording, when there are no faces, when every face's animation has finished, or
 * when the MMCV info has no video info. Each face animates for FACE_DETECT_DURATION after its
 * createTime; after that its userId is recorded and the listener is told of single completions,
 * and once of all completions. setMMCVInfo and newTextureReady keep the program's size ratios and
 * dimensions current.
 */
package com.talvetra.camerax.media.filter.finder

import android.opengl.GLES20.GL_TRIANGLES

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.basic.ProcessCapturing
import com.talvetra.camerax.media.filter.program.FaceDetectProgram

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

/**
 * @Description 人脸识别滤镜,处理人脸相关的逻辑以及通过program实现人脸动效的过滤
 */
class CXFaceDetectFilter : a_2(), FaceDetectInterface, ProcessCapturing {
    private var mCapturing = false

    private var mMMCVInfo: MMCVInfo? = null
    var arrays: Array<FloatArray>? = null

    private var mFaceParameters: Collection<FaceParameter>? = null

    /**
     * Preview size after rotation, set by setMMCVInfo.
     */
    var realWidth = 0
    var realHeight = 0

    private var mListener: IFaceDetectAnimationListener? = null

    private var mFaceDetectAnimDir: String? = null

    val faceDetectBlendProgram: FaceDetectProgram by lazy {
        FaceDetectProgram()
    }

    /**
     * 已播放完识别动效的 userId 集合
     */
    private val mFaceDetectAnimCompleteList = mutableListOf<String>()

    /**
     * Makes onAllAnimationComplete fire only once for each stretch where all faces are done;
     * filterTexture clears it as soon as an unfinished face appears.
     */
    private var mAllAnimCompleteNotified = false

    init {
        faceDetectBlendProgram.blendType = "Normal"
        faceDetectBlendProgram.drawType = GL_TRIANGLES
    }

    override fun isCapturing(): Boolean {
        return mCapturing
    }

    override fun setCapturing(capturing: Boolean) {
        mCapturing = capturing
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mMMCVInfo = mmcvInfo

        // Swaps width and height for 90 and 270 degrees: with restoreDegree 90 and a 1280x720
        // preview, realWidth becomes 720 and realHeight 1280. The ratios below compare that size
        // with this filter's width and height. A null argument throws here.
        if (mmcvInfo!!.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0) {
            this.realWidth = mmcvInfo.previewHeight
            this.realHeight = mmcvInfo.previewWidth
        } else {
            this.realWidth = mmcvInfo.previewWidth
            this.realHeight = mmcvInfo.previewHeight
        }
        val w = realWidth * 1f / this.width * 1f
        val h = realHeight * 1f / this.height * 1f
        faceDetectBlendProgram.radioWidth = w
        faceDetectBlendProgram.radioHeight = h
    }

    override fun drawFrame() {
        // When filterTexture returns true, the input texture goes unchanged to every non-null
        // target and nothing is drawn. Only a false result renders through the base class.
        if (!filterTexture()) {
            super.drawFrame()
            return
        }
        synchronized(listLock) {
            targets
                .filterNotNull()
                .forEach { target ->
                    target.newTextureReady(texture_in, this, true)
                }
        }
    }

    private fun filterTexture(): Boolean {
        if (mCapturing || StateManager.Recorder.instance.isRecording) {
            // 拍照或录制中,直接透传输入纹理
            return true
        }
        // Refreshed on every frame; drawSub relies on this assignment being made before it runs.
        mFaceParameters = FilterConfigHelper.getInstance().faceParameters
        if (mFaceParameters == null || mFaceParameters!!.isEmpty()) {
            /// 没有人脸无需渲染
            return true
        }

        // Completion is judged by matching userIds. The callback fires once until a face
        // without a finished animation appears.
        if (mFaceParameters!!.all { mFaceDetectAnimCompleteList.contains(it.userId) }) {
            // 所有的动画已经播放完毕
            if (!mAllAnimCompleteNotified) {
                mAllAnimCompleteNotified = true
                mListener?.onAllAnimationComplete()
            }
            return true
        }
        mAllAnimCompleteNotified = false

        // Reaching here means at least one face is unfinished, and rendering happens only when
        // video info is present.
        return if (mMMCVInfo?.videoInfo != null) {
            // 视频
            false
        } else true
    }

    override fun drawSub() {
        super.drawSub()
        // Only faces whose detection is complete get the animation overlay.
        mFaceParameters!!.forEach {
            if (it.isFaceDetectComplete) {
                drawFaceDetectBlend(it, 0)
            }
        }
    }

    private fun drawFaceDetectBlend(faceParameter: FaceParameter, index: Int) {
        //是否已经结束动画显示
        if (mFaceDetectAnimCompleteList.contains(faceParameter.userId)) {
            return
        }

        val current = System.currentTimeMillis()

        // An elapsed time from 0 to FACE_DETECT_DURATION draws the animation. A createTime later
        // than now gives a negative elapsed time, falls into the else branch and marks the face
        // complete at once. Faces skipped just below are not marked complete until their window
        // has passed.
        if (current - faceParameter.createTime <= MediaConstants.FACE_DETECT_DURATION && current - faceParameter.createTime >= 0) {
            if (!StateManager.Recorder.instance.photoReedit && !faceParameter.isApplicationFirstDetect) {
                // 非相册编辑且非应用启动时的首次识别,不显示动效
                return
            }
            faceDetectBlendProgram.faceParameter = faceParameter
            faceDetectBlendProgram.texture_in = texture_in
            // Skips this frame only; the face is tried again on later frames while its window
            // lasts.
            if (!faceDetectBlendProgram.isDrawable()) {
                return
            }
            faceDetectBlendProgram.setValue(1.0f)
            faceDetectBlendProgram.drawFrame()
        } else {
            // 动画播放完依据userId缓存
            mFaceDetectAnimCompleteList.add(faceParameter.userId)
            mListener?.onSingleAnimationComplete(faceParameter)
        }
    }

    // ------------------------------ 设置更新的辅助数据 ---------------------------------------

    var warpPointLandmark: FloatArray? = null

    fun getFaceDetectAnimDir(): String? {
        return this.mFaceDetectAnimDir
    }

    fun setFaceDetectAnimDir(faceDetectAnimDir: String?) {
        this.mFaceDetectAnimDir = faceDetectAnimDir
        faceDetectBlendProgram.faceDetectAnimDir = faceDetectAnimDir
    }

    /**
     * 设置识别动画回调
     */
    internal fun setListener(listener: IFaceDetectAnimationListener) {
        this.mListener = listener
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Keeps the program's size equal to the source's; a null source throws.
        faceDetectBlendProgram.width = source!!.width
        faceDetectBlendProgram.height = source.height


        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        // The program is destroyed after the base filter's own resources.
        faceDetectBlendProgram.destroy()
    }
}
