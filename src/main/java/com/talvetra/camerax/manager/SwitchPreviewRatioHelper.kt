/*
 * Switches the camera preview between the auto, wide and tall screen layout types, reached in
 * three ways: a type chosen in the dialog (DST), cycling from the current source type, or a
 * gesture direction. Each entry point shares one throttle timestamp in mParams, then passes the
 * target to changeScaleFocus, which saves it and runs startScaleAnimation. The animation moves
 * height, top offset and width from the old layout to the new one and sends each frame's values to
 * the params listener. getBuilder clears the shared params before returning the single builder
 * built around them, so a caller configures it afresh each time.
 */
package com.talvetra.camerax.manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.SystemClock

import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.gui.view.dialogs.ISwitchRatioListener
import com.talvetra.camerax.foundation.gui.view.dialogs.SwitchPreviewRatioDialog
import com.talvetra.camerax.foundation.util.ScreenAdapterUtils
import com.talvetra.camerax.gui.event.ScreenScaleEvent
import com.talvetra.foundation.eventbus.EventPoster
import com.talvetra.foundation.preference.GlobalPreferenceStore
import com.talvetra.foundation.device.ScreenLayout

class SwitchPreviewRatioHelper : ISwitchRatioListener {
    private var mParams: SwitchPreviewRatioParams? = SwitchPreviewRatioParams()
    /**
     * The builder is constructed with this same params instance, so values it sets are the ones
     * read by the switch methods here.
     */
    private var mBuilder: SwitchPreviewRatioBuilder? = SwitchPreviewRatioBuilder(mParams!!, this)
    private var mSwitchDialog: SwitchPreviewRatioDialog? = null
    /**
     * Set in the animator's start callback and cleared at its end; changeScaleFocus and
     * startScaleAnimation both return early while it is true.
     */
    private var mIsRuningAnim = false

    fun getBuilder(): SwitchPreviewRatioBuilder {
        // Reset zeroes mLastSwitchRatioTime, so the 500 ms throttle does not block the first
        // switch after a fresh configuration.
        mParams?.reset()
        return mBuilder!!
    }

    /**
     * Dialog callback: stores DST mode and the chosen type, then calls the builder's switch_.
     */
    override fun onRatioSwitch(scaleType: Int) {
        mParams?.mSwitchMode = SwitchPreviewRatioParams.SWITCH_BY_DST
        mParams?.mDstScaleType = scaleType
        mBuilder?.switch_()
    }

    override fun onDismiss() {
        mParams?.mListener?.onSwitchRatioDialogDismiss()
    }

    fun showSwitchRadioDialog(scaleType: Int) {
        // Without a context in the params nothing is shown.
        val context = mParams!!.mContext ?: return
        // The dialog is created once and reused; later calls only move the selected radio before
        // showing it again.
        if (null == mSwitchDialog) {
            mSwitchDialog = SwitchPreviewRatioDialog(context, scaleType, this)
        } else {
            mSwitchDialog?.setSelectedRadio(scaleType)
        }
        mSwitchDialog?.show()
    }

    /**
     * 根据指定的目标模式切换新的比例模式(DST模式)
     */
    fun switchScaleModeByDst() {
        // Throttle: with a last switch at 10,000 ms and a call at 10,300 ms, 300 < 500 and the
        // call is dropped. The timestamp updates only when a call passes, so dropped calls do not
        // extend the window.
        if (SystemClock.uptimeMillis() - mParams!!.mLastSwitchRatioTime < 500) {
            return
        }
        mParams!!.mLastSwitchRatioTime = SystemClock.uptimeMillis()
        val lastScaleType = StateManager.Recorder.instance.scaleType
        // Only the three known types act; any other destination, such as SCALE_TYPE_NONE, just
        // consumes the throttle window.
        when {
            mParams!!.mDstScaleType == ScreenLayout.typeAuto -> changeScaleFocus(ScreenLayout.typeAuto)
            mParams!!.mDstScaleType == ScreenLayout.typeWide -> changeScaleFocus(ScreenLayout.typeWide)
            mParams!!.mDstScaleType == ScreenLayout.typeTall -> changeScaleFocus(ScreenLayout.typeTall)
        }
    }

    /**
     * 根据指定的源模式切换新的比例模式(源自switch buton)
     */
    fun switchScaleModeBySrc() {
        if (SystemClock.uptimeMillis() - mParams!!.mLastSwitchRatioTime < 500) {
            return
        }
        mParams!!.mLastSwitchRatioTime = SystemClock.uptimeMillis()
        // Cycles auto to wide, wide to tall, tall back to auto.
        when (mParams!!.mSrcScaleType) {
            ScreenLayout.typeAuto -> {
                changeScaleFocus(ScreenLayout.typeWide)
            }
            ScreenLayout.typeWide -> {
                changeScaleFocus(ScreenLayout.typeTall)
            }
            ScreenLayout.typeTall -> {
                changeScaleFocus(ScreenLayout.typeAuto)

            }
        }
    }

    /**
     * 在手势缩放滚动时的切换比例方法
     */
    fun switchScaleModeByGesture() {
        if (SystemClock.uptimeMillis() - mParams!!.mLastSwitchRatioTime < 500) {
            return
        }
        mParams!!.mLastSwitchRatioTime = SystemClock.uptimeMillis()
        // Ascending steps auto to wide to tall, descending reverses it. At either end it opens the
        // selection dialog instead of wrapping.
        when (mParams!!.mSrcScaleType) {
            ScreenLayout.typeAuto -> {
                if (mParams!!.isAsc) {
                    changeScaleFocus(ScreenLayout.typeWide)
                } else {
                    showSwitchRadioDialog(ScreenLayout.typeAuto)
                }
            }
            ScreenLayout.typeWide -> {
                if (mParams!!.isAsc) {
                    changeScaleFocus(ScreenLayout.typeTall)
                } else {
                    changeScaleFocus(ScreenLayout.typeAuto)
                }
            }
            ScreenLayout.typeTall -> {
                if (mParams!!.isAsc) {

                    showSwitchRadioDialog(ScreenLayout.typeTall)
                } else {
                    changeScaleFocus(ScreenLayout.typeWide)
                }
            }
        }

    }

    /**
     * 切换比例焦距
     * 主要包含两步骤
     * 1，保存新的比例设置
     * 2，执行属性动画的逻辑
     */
    private fun changeScaleFocus(focusTo: Int) {
        // The starting type comes from the recorder rather than mSrcScaleType, so the animation
        // begins from the layout last applied here.
        val srcScaleType = StateManager.Recorder.instance.scaleType
        if (mIsRuningAnim) {
            return
        }
        // The new type is persisted before animating, unless an animation is already running.
        GlobalPreferenceStore.saveInt(SharePreferenceTag.SETTING_SCALE_TYPE, focusTo)
        startScaleAnimation(srcScaleType, focusTo)
    }

    /**
     *
     * 执行动画切换图像比例缩放
     */
    private fun startScaleAnimation(srcType: Int, dstType: Int) {
        if (mIsRuningAnim) {
            return
        }
        val srcHeight = ScreenLayout.getHeightForType(srcType)
        val srcWidth = ScreenLayout.getWidthForType(srcType)
        val srcTopMargin = ScreenLayout.getOffsetForType(srcType)
        val dstHeight = ScreenLayout.getHeightForType(dstType)
        val dstWidth = ScreenLayout.getWidthForType(dstType)
        val dstTopMargin = ScreenLayout.getOffsetForType(dstType)


        // The blur is shown before the recorded type changes and the scale event is posted.
        mParams?.mListener?.showBlurBitmapFromSwitchRatio()
        //更新当前的数值
        StateManager.Recorder.instance.scaleType = dstType
        //发送比例切换事件
        EventPoster.post(ScreenScaleEvent(dstType))
        var animHeight = 0
        var animTopMargin = 0
        var animWidth = 0
        var animLeftMargin = 0
        // Each animator writes into a local variable. Only the width listener pushes layout
        // params, reading the latest height and top values the other two have written.
        val animHeightValue = ValueAnimator.ofInt(srcHeight, dstHeight)
        animHeightValue.addUpdateListener { animation -> animHeight = animation?.animatedValue as Int }
        val animTopValue = ValueAnimator.ofInt(srcTopMargin, dstTopMargin)
        animTopValue.addUpdateListener { animation -> animTopMargin = animation?.animatedValue as Int }
        val animWidthValue = ValueAnimator.ofInt(srcWidth, dstWidth)
        animWidthValue.addUpdateListener { animation ->
            animWidth = animation?.animatedValue as Int
            // The left margin is recomputed from each animated width.
            animLeftMargin = ScreenAdapterUtils.getRealLeftMargin(animWidth)
            mParams?.mListener?.updatePreviewLayoutParams(animWidth, animHeight, animTopMargin, animLeftMargin)
        }
        val animatorSet = AnimatorSet()
        animatorSet.play(animHeightValue).with(animTopValue).with(animWidthValue)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                mIsRuningAnim = true
                // When the preview shrinks, the background is updated at the start; when it grows,
                // at the end. With equal heights it is not updated.
                if (srcHeight > dstHeight) {
                    updatePreviewStyle()
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Listeners are removed so these animators no longer write into the captured
                // variables.
                animHeightValue.removeAllUpdateListeners()
                animTopValue.removeAllUpdateListeners()
                animWidthValue.removeAllUpdateListeners()
                mParams?.mListener?.onSwitchPreviewRatioEnd()
                if (srcHeight < dstHeight) {
                    updatePreviewStyle()
                }
                mIsRuningAnim = false
            }
        })
        animatorSet.duration = 300
        animatorSet.start()
    }

    /**
     * 更新预览样式：调整背景颜色
     */
    private fun updatePreviewStyle() {
        // Whether to use a white background comes from SceneClassifyHelper's current result.
        val isWhiteBg = SceneClassifyHelper.instance.isWhiteBg()
        mParams?.mUpdatePreviewBgListener?.updatePreviewBackground(isWhiteBg)
    }
}
