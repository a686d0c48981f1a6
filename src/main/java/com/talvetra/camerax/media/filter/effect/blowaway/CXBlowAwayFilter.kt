/*
 * Drives a two-stage face sticker effect in which a blink sticker and a blow sticker run as a
 * chain of two sticker adjust filters that takes the place of the normal filter. initDetail loads
 * both mask models from the effect directory and splices in the chain; after that, each
 * setMMCVInfo call re-evaluates the face and forwards frame info only to the stages that are live.
 * In the regular mode, a left-eye blink while the right eye stays open starts the blink sticker,
 * the start of its loop switches on the blow sticker, and a play status of -1 from the blow filter
 * ends the blow stage and shows the blink prompt again. Mode "blow3" skips blinking and shows the
 * blow sticker as soon as a face is present. The flags isShowBlink and isShowBrow record which
 * stage is live, and both the per-frame code and the listener callbacks change them.
 */
package com.talvetra.camerax.media.filter.effect.blowaway

import android.graphics.PointF
import android.text.TextUtils
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.R
import com.talvetra.camerax.eventcenter.events.EffectTipEvent
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.effect.AbsEffectDetailFilter
import com.talvetra.camerax.media.filter.sticker.MaskModel
import com.talvetra.camerax.media.filter.sticker.MaskStore
import com.talvetra.camerax.media.filter.sticker.StickerAdjustFilter
import com.talvetra.camerax.media.filter.sticker.StickerBlendFilter
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.eventbus.EventPoster
import java.io.File
import project.android.imageprocessing.e.b_2

class CXBlowAwayFilter : AbsEffectDetailFilter("blow_away2", true) {
    private val mBlinkFilter: StickerAdjustFilter by lazy {
        StickerAdjustFilter(DeviceInfo.getContext())
    }
    private val mBlowFilter: StickerAdjustFilter by lazy { StickerAdjustFilter(DeviceInfo.getContext()) }
    /**
     * Eye states of the chosen face for this frame and for the previous frame; comparing them
     * detects the close-then-open transition that counts as a blink.
     */
    private var mCurrentBlowAwayState: BlowAwayState? = null
    private var mLastBlowAwayState: BlowAwayState? = null
    private var mBlinkMaskModel: MaskModel? = null
    private var mBlowMaskModel: MaskModel? = null
    /**
     * True while the blink mask is in mBlinkFilter and that filter is being fed frame info.
     */
    private var isShowBlink: Boolean = false
    /**
     * True while the blow mask is in mBlowFilter; this also stops the looper listener from adding
     * the mask a second time.
     */
    private var isShowBrow: Boolean = false

    init {
        mBlowFilter.setStickerStateChangeListener(object : StickerBlendFilter.StickerStateChangeListener {
            override fun stickerGestureTypeChanged(type: String?, isMatchGesture: Boolean) {
            }

            override fun faceDetected(isDetected: Boolean) {

            }

            // A reported last state of 0 while blink is live tears down the blink stage and clears
            // the on-screen tip; a last state of 1 in mode blow3 restarts the blow filter's delay
            // timer.
            override fun stickerStateChanged(who: Int, lastState: Int) {
                if (lastState == 0 && isShowBlink) {
                    isShowBlink = false
                    mBlinkFilter.clearMaskFilters()
                    EventPoster.post(EffectTipEvent(text = "", duration = 0L))
                } else if (lastState == 1 && isSpecial) {
                    mBlowFilter.resetDelayTime()
                }
            }

            override fun playStateChanged(who: Int, isPlayed: Boolean) {
            }

        })
        mBlowFilter.setPlayStatusListener(object : b_2.a_2 {
            // Mode blow3 ignores this callback. Otherwise, a status of -1 while the blow stage is
            // live ends that stage, clears its frame info and shows the blink prompt again.
            override fun onPlayStatusChanged(newStatus: Int) {
                if (isSpecial) {
                    return
                }
                if (newStatus == -1 && isShowBrow) {
                    //设置正常的样式
                    isShowBrow = false
                    mBlowFilter.clearMMCVInfo()
                    EventPoster.post(EffectTipEvent(text = DeviceInfo.getString(R.string.effect_blow_away_blink_tip), duration = EffectTipEvent.INFINITE))
                }
            }

        })

        mBlinkFilter.setOnStickLooperStartListener(object : StickerAdjustFilter.IStickLooperStartListener {
            // Hands off from blink to blow when the blink sticker begins looping: it adds the blow
            // mask once, guarded by isShowBrow, and the blow tip replaces the current one.
            override fun onLooperStart() {
                if (isShowBrow || mBlinkMaskModel == null) {
                    return
                }
                EventPoster.post(EffectTipEvent(text = DeviceInfo.getString(R.string.effect_blow_away_blow_tip), duration = EffectTipEvent.INFINITE))
                mBlowFilter.addMaskModel(mBlowMaskModel)
                isShowBrow = true
            }

        })
    }

    /**
     * Chooses the tip for the current mode and, only when the normal filter is current, replaces
     * it with the chain blink, then blow, then this filter, with blink as entry and blow as exit.
     * If the chain is already current, it only reposts the tip; any other current filter leaves
     * everything untouched.
     */
    private fun addBlowAwayFilter() {
        val tip = if (isSpecial) {
            DeviceInfo.getString(R.string.cax_effect_blow_away_tip)
        } else {
            DeviceInfo.getString(R.string.effect_blow_away_blink_tip)
        }
        if (mCurrentFilter == mBlinkFilter) {
            EventPoster.post(EffectTipEvent(text = tip, duration = EffectTipEvent.INFINITE))
            return
        }
        if (mCurrentFilter != mNormalFilter) {
            return
        }
        removeNormalFilter()
        mBlinkFilter.addTarget(mBlowFilter)
        mBlowFilter.addTarget(this)
        registerInitialFilter(mBlinkFilter)
        registerTerminalFilter(mBlowFilter)
        mCurrentFilter = mBlinkFilter
        EventPoster.post(EffectTipEvent(text = tip, duration = EffectTipEvent.INFINITE))
    }

    /**
     * Recomputed from mCurrentMode on every read, so it follows changeMode without any caching.
     */
    private val isSpecial: Boolean
        get() = TextUtils.equals(mCurrentMode, "blow3")

    override fun setMMCVInfo(info: MMCVInfo?) {
        // Frames that arrive before initialization are dropped, including the state update.
        if (!isInit) {
            return
        }
        // The state update runs before forwarding, so a stage that this frame switches on already
        // receives this frame's info.
        initState()
        if (isShowBlink) {
            mBlinkFilter.setMMCVInfo(info)
        }
        if (isShowBrow) {
            mBlowFilter.setMMCVInfo(info)
        }
    }

    private fun initState() {
        val list = FilterConfigHelper.getInstance().faceDetectCompleteParameters.toList()
        // With no face, both stages are torn down and the previous eye state is forgotten, so no
        // blink can be inferred across the gap.
        if (list.isEmpty()) {
            isShowBlink = false
            isShowBrow = false
            mBlinkFilter.clearMMCVInfo()
            mBlinkFilter.clearMaskFilters()
            mBlowFilter.clearMMCVInfo()
            mBlowFilter.clearMaskFilters()
            mLastBlowAwayState = null
            return
        }
        val faceParameter: FaceParameter?
        if (isSpecial) {
            //特殊模式不判断眨眼
            isShowBlink = false
            // In blow3 the blow mask is added on the first frame that has a face and is then left
            // alone while isShowBrow stays true.
            if (isShowBrow || mBlowMaskModel == null) {
                return
            }
            mBlowFilter.addMaskModel(mBlowMaskModel)
            isShowBrow = true
        } else {
            //按创建时间选取人脸参数
            var targetIndex = 0
            val size = list.size
            var time = list[0].createTime
            for (i in 0 until size) {
                if (list[i].createTime < time) {
                    targetIndex = i
                    time = list[i].createTime
                }
            }
            faceParameter = list[targetIndex]

            // An eye counts as closed when its ratio is below 0.1; for example, a height of 2 over
            // a width of 40 gives 0.05, which is closed.
            if (mCurrentBlowAwayState == null) {
                val leftLipEyeDis = leftEyeLipDistance(faceParameter)
                val rightLipEyeDis = rightEyeLipDistance(faceParameter)
                mCurrentBlowAwayState = BlowAwayState(leftLipEyeDis < 0.1, rightLipEyeDis < 0.1)
            } else {
                mCurrentBlowAwayState!!.isLeftEyeClosed = leftEyeLipDistance(faceParameter) < 0.1
                mCurrentBlowAwayState!!.isRightEyeClosed = rightEyeLipDistance(faceParameter) < 0.1
            }


            // The first frame after a reset only seeds the previous state and never fires a blink.
            if (mLastBlowAwayState == null) {
                mLastBlowAwayState = BlowAwayState(mCurrentBlowAwayState!!.isLeftEyeClosed,
                        mCurrentBlowAwayState!!.isRightEyeClosed)
            } else {
                // Recognises a blink only when the left eye goes from closed to open while the
                // right eye is open in both frames; the tip is then cleared and the blink mask
                // starts, at most once while isShowBlink is false.
                if (mLastBlowAwayState!!.isLeftEyeClosed) {
                    if (!mCurrentBlowAwayState!!.isLeftEyeClosed) {
                        if (!mLastBlowAwayState!!.isRightEyeClosed) {
                            if (!mCurrentBlowAwayState!!.isRightEyeClosed) {
                                if (mBlinkMaskModel != null && !isShowBlink) {
                                    EventPoster.post(EffectTipEvent(text = "", duration = 0L))
                                    mBlinkFilter.addMaskModel(mBlinkMaskModel)
                                    isShowBlink = true
                                }
                            }
                        }
                    }
                }
                // The previous state is copied field by field, so it is never the same object as
                // mCurrentBlowAwayState.
                mLastBlowAwayState!!.isLeftEyeClosed = mCurrentBlowAwayState!!.isLeftEyeClosed
                mLastBlowAwayState!!.isRightEyeClosed = mCurrentBlowAwayState!!.isRightEyeClosed
            }
        }
    }

    /*
    * 左眼的距离
    * */
    private fun leftEyeLipDistance(faceParameter: FaceParameter): Float {
        // Divides the vertical gap between two landmarks by the horizontal gap between two others,
        // which makes the value independent of face size; each point reads x and y from entries
        // 137 apart. Without landmarks it returns 0, which the caller treats as closed.
        val landPoints = faceParameter.landMark137
        if (landPoints != null) {
            val topLeft = PointF(landPoints[92], landPoints[229])
            val bottomLeft = PointF(landPoints[100], landPoints[237])
            val firstEyeLeft = PointF(landPoints[96], landPoints[233])
            val firstEyeRight = PointF(landPoints[88], landPoints[225])
            return (bottomLeft.y - topLeft.y) / (firstEyeRight.x - firstEyeLeft.x)
        } else {
            return 0f
        }
    }

    /*
    * 右眼的距离
    * */
    private fun rightEyeLipDistance(faceParameter: FaceParameter): Float {
        // Computes the same ratio for the other eye from a different set of landmark entries, and
        // also returns 0 when landmarks are missing.
        val landPoints = faceParameter.landMark137
        if (landPoints != null) {
            val topRight = PointF(landPoints[109], landPoints[246])
            val bottomRight = PointF(landPoints[117], landPoints[254])
            val secondEyeleft = PointF(landPoints[105], landPoints[242])
            val secondEyeRight = PointF(landPoints[113], landPoints[250])
            return (bottomRight.y - topRight.y) / (secondEyeRight.x - secondEyeleft.x)
        } else {
            return 0f
        }
    }

    /**
     * After the base mode change, each live stage is cleared and its mask model is dropped, so the
     * next initDetail call loads that mask again.
     */
    override fun changeMode(mode: String) {
        super.changeMode(mode)
        if (isShowBlink) {
            isShowBlink = false
            mBlinkFilter.clearMMCVInfo()
            mBlinkFilter.clearMaskFilters()
            mBlinkMaskModel = null
        }
        if (isShowBrow) {
            isShowBrow = false
            mBlowFilter.clearMMCVInfo()
            mBlowFilter.clearMaskFilters()
            mBlowMaskModel = null
        }
    }

    /**
     * The blink mask is loaded from the blink subdirectory only while it is null. The blow mask is
     * reloaded on every call from the subdirectory named after the current mode, such as blow3. A
     * missing directory returns false before the chain is installed.
     */
    override fun initDetail(path: String): Boolean {
        if (mBlinkMaskModel == null) {
            mBlinkFilter.setUseRandom(false)
            val blinkPath = path + File.separator + "blink/"
            if (FileUtils.exists(blinkPath)) {
                mBlinkMaskModel = MaskStore.getInstance().getMask(DeviceInfo.getContext(), blinkPath)
            } else {
                return false
            }
        }

        mBlowFilter.setUseRandom(false)
        val blowPath = path + File.separator + mCurrentMode + "/"
        if (FileUtils.exists(blowPath)) {
            mBlowMaskModel = MaskStore.getInstance().getMask(DeviceInfo.getContext(), blowPath)
        } else {
            return false
        }
        // The chain is installed only after both masks have been found.
        addBlowAwayFilter()
        return true
    }

}
