/*
 * Turns per-frame vision results into a camera preview mode and a debounced scene type, and
 * reports them on the event bus. Each frame enters processSceneClassify. On the front camera, it
 * forces selfie mode. On the back camera, it first moves from selfie or idle to scenery, then
 * suggests portrait when faces are seen, and otherwise suggests food or scenery from the scene
 * classifier. Suggestions stay in mRecommendPreviewMode and go out as tip events until
 * changeToRecommendMode or changePreviewMode applies one. stopSceneClassify halts frame handling
 * and mode events without clearing any state.
 */
package com.talvetra.camerax.manager

import com.talvetra.foundation.device.DeviceInfo
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.PreviewModeChangedEvent
import com.talvetra.camerax.eventcenter.events.PreviewModeEvent
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.foundation.device.ScreenLayout
import com.talvetra.foundation.eventbus.EventPoster
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SceneClassifyHelper {

    companion object {
        val instance: SceneClassifyHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SceneClassifyHelper() }
    }

    /**
     * Both events are created once, then mutated and reposted on later notifications.
     */
    private var mPreviewModeChangedEvent: PreviewModeChangedEvent? = null
    private var mPreviewModeEvent: PreviewModeEvent? = null

    private var mPreviewModeName: String = ""
    @PreviewModeType.ModeType
    private var mPreviewMode: Int = PreviewModeType.PREVIEW_MODE_OF_IDLE //预览模式
    /**
     * A suggested mode not yet applied; idle means no suggestion is pending, and changePreviewMode
     * resets it to idle.
     */
    private var mRecommendPreviewMode: Int = PreviewModeType.PREVIEW_MODE_OF_IDLE //推荐预览模式
    /**
     * mSceneMode is the committed scene. mPreSceneMode is the latest raw scene, and mCount counts
     * frames on which the raw scene differed from the committed one.
     */
    private var mSceneMode: Int = PreviewSceneType.PREVIEW_SCENE_OF_DEFAULT
    private var mPreSceneMode: Int = PreviewSceneType.PREVIEW_SCENE_OF_DEFAULT

    private val isStopSceneClassify = AtomicBoolean(false)
    private val mCount = AtomicInteger(0)

    /**
     * Null input and a stopped state both drop the frame without touching any state.
     */
    fun processSceneClassify(cvInfo: MMCVInfo?) {
        cvInfo ?: return
        if(isStopSceneClassify.get()) return
        //前置摄像头
        if (cvInfo.isFrontCamera)
            sceneClassifyByFrontCamera()
        else
            sceneClassifyByBackCamera(cvInfo)
    }

    /**
     * Only the first front-camera frame after a mode change does work; after that, the mode is
     * already selfie.
     */
    private fun sceneClassifyByFrontCamera() {
        //前置摄像下 预览模式固定为自拍
        if (mPreviewMode == PreviewModeType.PREVIEW_MODE_OF_SELFIE) return
        changePreviewMode(PreviewModeType.PREVIEW_MODE_OF_SELFIE)
        notifyPreviewMode(mPreviewMode, false)
    }

    private fun sceneClassifyByBackCamera(cvInfo: MMCVInfo) {
        //后置摄像头
        //1.当前为自拍或空闲模式时切换到风景模式
        if (mPreviewMode == PreviewModeType.PREVIEW_MODE_OF_SELFIE || mPreviewMode == PreviewModeType.PREVIEW_MODE_OF_IDLE) {
            // Switching from selfie or idle goes straight to scenery with a non-tip event and
            // returns, so classification of this camera starts on the next frame.
            changePreviewMode(PreviewModeType.PREVIEW_MODE_OF_SCENERY)
            notifyPreviewMode(mPreviewMode, false)
            return
        }

        //2.根据人脸信息判断当前预览是否为人像模式
        val faceInfos = cvInfo.videoInfo.facesinfo_
        // Any face suggests portrait, once only: no repeat is posted while portrait is current or
        // already pending. The return also skips scene classification for this frame.
        if (faceInfos.isNotEmpty()) {
            if (mPreviewMode == PreviewModeType.PREVIEW_MODE_OF_PORTRAIT
                    || mRecommendPreviewMode == PreviewModeType.PREVIEW_MODE_OF_PORTRAIT) {

            } else {
                mRecommendPreviewMode = PreviewModeType.PREVIEW_MODE_OF_PORTRAIT
                notifyPreviewMode(mRecommendPreviewMode, true)
            }
            return
        }

        //3.根据场景特征判断预览模式
        val info = MMCVHelper.instance.processSceneClassifyFrame(cvInfo) ?: return
        val previewMode = classifyPreviewMode(info.scene_type_)

        // A tip is posted only when the result differs from both the current mode and the pending
        // suggestion.
        if (previewMode == mPreviewMode || previewMode == mRecommendPreviewMode) {

        } else {
            mRecommendPreviewMode = previewMode
            notifyPreviewMode(previewMode, true)
        }
    }

    /**
     * Debounces the raw scene. Example: committed NATURAL, then FOOD frames arrive. Frame 1 resets
     * the count and raises it to 1, and frames 2 to 6 raise it to 6. On frame 7, the check 6 > 5
     * passes and FOOD is committed. Any frame with a different scene resets the count. While
     * nothing is committed yet (DEFAULT), the first frame commits at once.
     */
    private fun classifyPreviewMode(scene: Int): Int {
        if (mPreSceneMode != scene) {
            mCount.set(0)
            mPreSceneMode = scene
        }

        if (mSceneMode == PreviewSceneType.PREVIEW_SCENE_OF_DEFAULT || mCount.get() > 5) {
            mCount.set(0)
            mSceneMode = mPreSceneMode
            // A changed event goes out only when checkPreviewMode accepts the current mode and the
            // newly committed scene.
            if (checkPreviewMode(mPreviewMode, mSceneMode))
                notifyPreviewModeChanged(mPreviewMode, mSceneMode)
        } else {
            if (mPreSceneMode != mSceneMode)
                mCount.incrementAndGet()
        }

        // Only a committed food scene maps to food mode; natural, night, other and default all map
        // to scenery.
        return if (mSceneMode == PreviewSceneType.PREVIEW_SCENE_OF_FOOD) {
            PreviewModeType.PREVIEW_MODE_OF_FOOD
        } else {
            PreviewModeType.PREVIEW_MODE_OF_SCENERY
        }
    }

    /**
     * isRecommendMode is stored as the event's tip flag: true for suggestions, false for modes
     * that were applied directly.
     */
    private fun notifyPreviewMode(previewMode: Int, isRecommendMode: Boolean) {
        if(isStopSceneClassify.get()) return
        if (mPreviewModeEvent == null) {
            mPreviewModeEvent = PreviewModeEvent(previewMode, isRecommendMode)
        } else {
            mPreviewModeEvent?.changePreviewModeType(previewMode)
            mPreviewModeEvent?.isTip = isRecommendMode
        }
        EventPoster.post(mPreviewModeEvent)
    }

    /**
     * Unlike notifyPreviewMode, this method does not check the stop flag.
     */
    private fun notifyPreviewModeChanged(previewMode: Int, sceneMode: Int) {
        if (mPreviewModeChangedEvent == null) {
            mPreviewModeChangedEvent = PreviewModeChangedEvent(previewMode, sceneMode)
        } else {
            mPreviewModeChangedEvent?.previewMode = previewMode
            mPreviewModeChangedEvent?.sceneMode = sceneMode
        }
        EventPoster.post(mPreviewModeChangedEvent)
    }

    /**
     * Does nothing while no suggestion is pending.
     */
    fun changeToRecommendMode() {
        if (mRecommendPreviewMode == PreviewModeType.PREVIEW_MODE_OF_IDLE) return
        changePreviewMode(mRecommendPreviewMode)
    }

    /**
     * Applying a mode clears the suggestion and the debounce count, resolves the display name, and
     * posts a changed event with the current committed scene. An unknown mode gets an empty name.
     */
    fun changePreviewMode(previewMode: Int) {
        mCount.set(0)

        mPreviewMode = previewMode
        mRecommendPreviewMode = PreviewModeType.PREVIEW_MODE_OF_IDLE

        mPreviewModeName = when (mPreviewMode) {
            PreviewModeType.PREVIEW_MODE_OF_PORTRAIT -> {
                DeviceInfo.getString(R.string.cax_preview_mode_portrait_nick)
            }
            PreviewModeType.PREVIEW_MODE_OF_SCENERY -> {
                DeviceInfo.getString(R.string.cax_preview_mode_scenery_nick)
            }
            PreviewModeType.PREVIEW_MODE_OF_FOOD -> {
                DeviceInfo.getString(R.string.cax_preview_mode_food_nick)
            }
            PreviewModeType.PREVIEW_MODE_OF_SELFIE -> {
                DeviceInfo.getString(R.string.cax_preview_mode_selfie_nick)
            }
            else -> ""
        }
        notifyPreviewModeChanged(mPreviewMode, mSceneMode)
    }

    fun getPreviewMode(): Int = mPreviewMode

    fun getPreviewName(): String = mPreviewModeName

    /**
     * White only in selfie mode, and only when the recorder's scale type is not the tall layout.
     */
    fun isWhiteBg(): Boolean = mPreviewMode == PreviewModeType.PREVIEW_MODE_OF_SELFIE && StateManager.Recorder.instance.scaleType != ScreenLayout.typeTall

    fun resumeSceneClassify() {
        isStopSceneClassify.set(false)
    }

    /**
     * Also blocks tip and mode events; committed scene, mode and counters keep their values for
     * resumeSceneClassify.
     */
    fun stopSceneClassify() {
        isStopSceneClassify.set(true)
    }

    fun getSceneMode(): Int = mSceneMode

    /**
     * Accepts only scenery mode paired with a committed scene that is neither default nor food.
     */
    private fun checkPreviewMode(previewMode: Int, sceneMode: Int): Boolean {
        if (previewMode != PreviewModeType.PREVIEW_MODE_OF_SCENERY) return false
        if (sceneMode == PreviewSceneType.PREVIEW_SCENE_OF_DEFAULT) return false
        if (sceneMode == PreviewSceneType.PREVIEW_SCENE_OF_FOOD) return false
        return true
    }
}
