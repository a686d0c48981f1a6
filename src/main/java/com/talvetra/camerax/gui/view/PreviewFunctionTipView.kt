/*
 * Shows two toggleable tips over the camera preview and forwards their state to an
 * IPreviewFunctionTipViewListener. The left tip turns a blur effect on or off, and only in preview
 * mode 3 or 0. The right tip drives dark-light in mode 3 and flash in every other mode.
 * Preview-mode and dark-light events choose which tips to show and queue each tip the first time
 * it appears. The queued tips are then animated through a main-thread Handler. Event subscriptions
 * and pending animation messages are tied to window attachment.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.talvetra.camerax.R
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.eventcenter.events.DarkLightEvent
import com.talvetra.camerax.eventcenter.events.PreviewModeChangedEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.DarkLightSubscriber
import com.talvetra.camerax.eventcenter.eventsubscriber.PreviewModeChangedSubscriber
import com.talvetra.camerax.foundation.api.beans.EffectExtBean
import com.talvetra.camerax.foundation.util.GsonUtils
import com.talvetra.camerax.gui.data.UIDataCacheManager
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.manager.SceneClassifyHelper
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.foundation.toast.BaseToast

class PreviewFunctionTipView : ConstraintLayout {

    /**
     * This is a getter, so every access runs findViewById again. It only resolves after the
     * constructor has inflated the layout.
     */
    private val left_function_tip_view: FunctionTipView get() = findViewById<FunctionTipView>(R.id.left_function_tip_view)
    private val right_function_tip_view: FunctionTipView get() = findViewById<FunctionTipView>(R.id.right_function_tip_view)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    /**
     * Kotlin runs the property initializers (handler, subscribers, list) before this body. That
     * means initEvent can rely on them already existing.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.cax_preview_function_tip_view_layout, this)
        initEvent()
    }

    /**
     * When no listener has been set, every toggle still updates its own visuals but nothing is
     * forwarded.
     */
    private var mListener: IPreviewFunctionTipViewListener? = null

    /**
     * These tips are waiting for their first animation. showTipAnimation drains the list after
     * each event.
     */
    private val mAnimationList: MutableList<FunctionTipView> = mutableListOf()

    /**
     * This is built lazily and then cached for the life of the view. Later changes to the cached
     * resource data are not picked up.
     */
    private var mBlurEffectBean: EffectBean? = null

    private var mEmptyEffectBean: EffectBean? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mPreviewModeChangedSubscriber.register()
        mDarkLightSubscriber.register()
    }

    /**
     * Removing every pending message here stops a delayed tip animation from firing after the view
     * has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPreviewModeChangedSubscriber.unregister()
        mDarkLightSubscriber.unregister()
        mHandle.removeCallbacksAndMessages(null)
    }

    private fun initEvent() {
        left_function_tip_view.setListener(object : IFunctionTipViewListener {
            override fun onTipOpen() {
                val previewMode = SceneClassifyHelper.instance.getPreviewMode()
                // Taps in any mode other than 3 or 0 are ignored. In those modes
                // showSelfieFunctionTip keeps this tip invisible anyway.
                if (previewMode != 3 && previewMode != 0) {
                    return
                }
                buildBlurEffectBean()
                // The blur resource may not be in the UI cache yet. In that case the tip is
                // flipped back to closed and a loading toast is shown instead of sending a null
                // bean.
                if (mBlurEffectBean == null) {
                    left_function_tip_view.updateOpenState(false)
                    BaseToast.showShort(DeviceInfo.getString(R.string.honey_loading))
                } else {
                    left_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_e20514))
                    mListener?.openBlurFilter(true, mBlurEffectBean!!)
                }
            }

            override fun onTipClose() {
                val previewMode = SceneClassifyHelper.instance.getPreviewMode()
                if (previewMode != 3 && previewMode != 0) {
                    return
                }
                buildEmptyEffectBean()
                left_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
                // The bean is non-null here because buildEmptyEffectBean has just filled the
                // cache.
                mListener?.openBlurFilter(false, mEmptyEffectBean!!)
            }
        })
        right_function_tip_view.setListener(object : IFunctionTipViewListener {
            override fun onTipOpen() {
                // The same right-hand tip serves two purposes. The current preview mode, read at
                // tap time, decides whether it toggles dark-light or flash.
                if (SceneClassifyHelper.instance.getPreviewMode() == 3) {
                    right_function_tip_view.updateTipImg(R.drawable.cax_function_dark_light_open_icon)
                    right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_e20514))
                    mListener?.openDarkLight(true)
                } else {
                    right_function_tip_view.updateTipImg(R.drawable.cax_function_flash_tip_open_icon)
                    right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_e20514))
                    // The flash state is also written to StateManager. showFlashModeTip reads it
                    // later to avoid overwriting an open flash tip.
                    StateManager.Recorder.instance.isOpenFlash = true
                    mListener?.openFlash(true)
                }
            }

            override fun onTipClose() {
                if (SceneClassifyHelper.instance.getPreviewMode() == 3) {
                    right_function_tip_view.updateTipImg(R.drawable.cax_function_dark_light_close_icon)
                    right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
                    mListener?.openDarkLight(false)
                } else {
                    right_function_tip_view.updateTipImg(R.drawable.cax_function_flash_tip_icon)
                    right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
                    StateManager.Recorder.instance.isOpenFlash = false
                    mListener?.openFlash(false)
                }
            }
        })
    }

    /**
     * These three flags make sure each kind of tip is queued for animation at most once per view
     * instance, however many events arrive.
     */
    private var isBlurTipShowed = false

    private var isDarkLightTipShowed = false

    private var isFlashTipShowed = false

    private val mPreviewModeChangedSubscriber = object : PreviewModeChangedSubscriber() {
        override fun onEventMainThread(event: PreviewModeChangedEvent?) {
            event ?: return
            // All three checks run in sequence and may each add a tip to mAnimationList. The
            // animation pass runs only afterwards, so it sees everything queued by this event.
            showSelfieFunctionTip(event.previewMode)
            showDarkLightTip(event.previewMode)
            showFlashModeTip(event.previewMode)
            showTipAnimation()
        }
    }

    private val mDarkLightSubscriber = object : DarkLightSubscriber() {
        override fun onEventMainThread(event: DarkLightEvent?) {
            event ?: return
            // A DarkLightEvent carries no mode of its own, so the current one is read from
            // SceneClassifyHelper. The left blur tip is left untouched here.
            val previewMode = SceneClassifyHelper.instance.getPreviewMode()
            showDarkLightTip(previewMode)
            showFlashModeTip(previewMode)
            showTipAnimation()
        }
    }

    private fun showSelfieFunctionTip(previewMode: Int) {
        if (previewMode != 3 && previewMode != 0) {
            left_function_tip_view.visibility = View.INVISIBLE
            return
        }
        // An already visible tip keeps its text and background. Without this check, a repeated
        // mode event would reset an opened blur tip back to the black closed look.
        if (left_function_tip_view.visibility == View.VISIBLE) {
            return
        }
        left_function_tip_view.updateTip(DeviceInfo.getString(R.string.cax_preview_function_blur_tip), R.drawable.cax_function_blur_tip_icon)
        left_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
        left_function_tip_view.visibility = View.VISIBLE
        if (!isBlurTipShowed) {
            isBlurTipShowed = true
            mAnimationList.add(left_function_tip_view)
        }
    }

    private fun showDarkLightTip(previewMode: Int) {
        if (previewMode != 3) {
            return
        }
        // Unlike the left tip, there is no visibility check here. Every qualifying event resets
        // the text, the closed icon and the black background.
        if (!StateManager.Recorder.instance.isInitDarkLight) {
            return
        }
        right_function_tip_view.updateTip(DeviceInfo.getString(R.string.cax_preview_function_dark_light_tip), R.drawable.cax_function_dark_light_close_icon)
        right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
        right_function_tip_view.visibility = View.VISIBLE
        if (!isDarkLightTipShowed) {
            isDarkLightTipShowed = true
            mAnimationList.add(right_function_tip_view)
        }
    }

    private fun showFlashModeTip(previewMode: Int) {
        if (previewMode == 3) {
            return
        }
        // The flash tip also waits for isInitDarkLight, so before that flag is set neither
        // right-hand variant is shown.
        if (!StateManager.Recorder.instance.isInitDarkLight) {
            return
        }
        // When flash is already on, the tip keeps its open icon and colour instead of being reset
        // to the closed state.
        if (StateManager.Recorder.instance.isOpenFlash) {
            return
        }
        right_function_tip_view.updateTip(DeviceInfo.getString(R.string.cax_preview_function_flash_tip), R.drawable.cax_function_flash_tip_icon)
        right_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
        right_function_tip_view.visibility = View.VISIBLE
        if (!isFlashTipShowed) {
            isFlashTipShowed = true
            mAnimationList.add(right_function_tip_view)
        }
    }

    /**
     * The handler is bound to the main looper, so performTipAnimation always runs on the UI
     * thread. Returning true marks the message as handled.
     */
    private val mHandle: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        val view = msg.obj as FunctionTipView
        view.performTipAnimation()
        true
    })

    // The first queued tip animates at once, the others after a delay
    private fun showTipAnimation() {
        // Every later entry is sent with the same 1600 ms delay, counted from this call. For
        // example, with two queued tips, index 0 plays now and index 1 plays 1600 ms later.
        mAnimationList.forEachIndexed { index, functionTipView ->
            val msg = Message()
            msg.obj = functionTipView
            if (index == 0) {
                mHandle.sendMessage(msg)
            } else {
                mHandle.sendMessageDelayed(msg, 1600)
            }
        }
        // Clearing the list means the next event only animates tips that were newly queued.
        mAnimationList.clear()
    }

    fun setListener(listener: IPreviewFunctionTipViewListener) {
        mListener = listener
    }

    private fun buildBlurEffectBean() {
        if (mBlurEffectBean != null) {
            return
        }
        // This takes the first cached resource entry whose id is "background_blur_android". If the
        // cache, its data or that entry is missing, it returns and mBlurEffectBean stays null.
        val listBean = UIDataCacheManager.effectResourceBean?.data?.list?.firstOrNull { TextUtils.equals(it.id, "background_blur_android") }
        listBean ?: return
        // The entry's ext string is parsed as JSON into EffectExtBean. Its pluggins and overlay
        // flag become the bean's dependency and overlay settings.
        val effectExt = GsonUtils.fromJson(listBean.ext, EffectExtBean::class.java)
        val effectId = listBean.id
        val effectVersion = listBean.version
        val dependency = effectExt.pluggins
        val hasOverlayFilter = effectExt.isHas_overlay_filter
        mBlurEffectBean = EffectBean(null, "", "", "", effectId, effectVersion, dependency, hasOverlayFilter, effectExt)
    }

    private fun buildEmptyEffectBean() {
        if (mEmptyEffectBean != null) {
            return
        }
        // This bean has an empty id, version 0 and no dependency or ext. It is passed with
        // openBlurFilter(false, …) when blur is turned off.
        mEmptyEffectBean = EffectBean(null, "", "", "", "", 0, null, false, null)
    }

    /**
     * Only the left tip's background goes back to black here. Its open state is not changed and
     * the listener is not called.
     */
    fun resetBlurState() {
        val previewMode = SceneClassifyHelper.instance.getPreviewMode()
        if (previewMode != 3 && previewMode != 0) {
            return
        }
        left_function_tip_view.updateTipBg(DeviceInfo.getColor(R.color.color_000000))
    }
}
