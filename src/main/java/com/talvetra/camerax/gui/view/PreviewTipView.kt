/*
 * Inflates one layout that holds a mode wheel, a scene tip banner and a function tip bar, and
 * forwards their callbacks to an IPreviewTipViewListener set by the owner. A mode chosen on the
 * wheel goes to SceneClassifyHelper, and updatePreviewBackground then reports scene mode and the
 * helper's isWhiteBg flag back out. While the view is attached, PreviewModeEvent posts either show
 * the scene tip or bring the wheel back in line with the helper's mode. The tip slides in and out
 * through one shared ObjectAnimator, started from runnables posted to MainThreadPoster. The tip's
 * visibility decides which of the two animations may start.
 */
package com.talvetra.camerax.gui.view

import com.talvetra.foundation.device.DeviceInfo
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.camerax.R
import com.talvetra.camerax.eventcenter.events.PreviewModeEvent
import com.talvetra.camerax.eventcenter.eventsubscriber.PreviewModeSubscriber
import com.talvetra.camerax.gui.view.adapter.EffectBean
import com.talvetra.camerax.manager.IUpdatePreviewBackgroundListener
import com.talvetra.camerax.manager.SceneClassifyHelper
import com.talvetra.foundation.executor.MainThreadPoster

class PreviewTipView : ConstraintLayout {

    /**
     * Holds the most recent enter or exit animation, and shows whether one is still running.
     */
    private var mAnimator: ObjectAnimator? = null

    private var mUpdatePreviewBgListener: IUpdatePreviewBackgroundListener? = null

    private var mListener: IPreviewTipViewListener? = null

    private val mPreviewModeSubscriber = object : PreviewModeSubscriber() {
        override fun onEventMainThread(event: PreviewModeEvent?) {
            // A tip event must carry a name, because the `!!` throws on a null previewModeName.
            event ?: return
            if (event.isTip) {
                val previewModeType = event.previewModeType
                val previewModeName = event.previewModeName
                showPreviewSceneTip(previewModeType, previewModeName!!)

            } else {
                // When an event is not a tip, the wheel is brought in line with the helper's mode,
                // the owner is told about the camera and background, and any shown tip is slid
                // out.
                findViewById<WheelView>(R.id.preview_mode_tip_view)
                        .changePreviewSelect()
                updatePreviewBackground()
                showSceneAnimator(false)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout must be inflated before initEvent, because every findViewById there relies on
        // it.
        initView()
        initEvent()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context) : this(context, null)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on each attach and paired with unregister in onDetachedFromWindow.
        mPreviewModeSubscriber.register()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPreviewModeSubscriber.unregister()
        // Leaves the last animator without listeners, so its end callback cannot change visibility
        // after detach.
        mAnimator?.removeAllListeners()
        // Clears the poster that holds the enter and exit runnables from showSceneAnimator.
        MainThreadPoster.getInstance().clear()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.cax_preview_tip_view, this)
    }

    private fun initEvent() {
        // Each function tip callback is passed straight to mListener; while no listener is set,
        // the toggles are dropped.
        findViewById<PreviewFunctionTipView>(R.id.preview_function_tip_view).apply {
            setListener(object : IPreviewFunctionTipViewListener {
                override fun openFlash(open: Boolean) {
                    mListener?.openFlashMode(open)
                }

                override fun openDarkLight(open: Boolean) {
                    mListener?.openDarkLight(open)
                }

                override fun openBlurFilter(open: Boolean, bean: EffectBean) {
                    mListener?.openBlurFilter(open, bean)
                }
            })
        }

        findViewById<WheelView>(R.id.preview_mode_tip_view).apply {
            setPreviewSelectListener(object : IPreviewModeSelectListener {
                override fun onWheelViewOpen() {
                    // The scene tip is hidden when the wheel opens; showPreviewSceneTip also
                    // returns early while the wheel is open.
                    showPreviewSceneTipView(false)
                    mListener?.onPreviewTipViewOpen()
                }

                override fun onWheelViewClose() {
                    mListener?.onPreviewTipViewClose()
                }

                // mode 3 is the scene classify mode
                override fun onPreviewModeChanged(mode: Int) {
                    // The mode is read before changePreviewMode, so this holds the old mode and is
                    // compared with the new one; switching into or out of 3 calls
                    // stopSceneClassify first.
                    val previewMode = SceneClassifyHelper.instance.getPreviewMode()
                    if (previewMode == 3 && mode != 3) {
                        SceneClassifyHelper.instance.stopSceneClassify()
                    }
                    if (previewMode != 3 && mode == 3) {
                        SceneClassifyHelper.instance.stopSceneClassify()
                    }
                    SceneClassifyHelper.instance.changePreviewMode(mode)
                    updatePreviewBackground()
                }
            })
        }

        findViewById<View>(R.id.preview_scene_tip_view).apply {
            findViewById<ImageView>(R.id.scene_tip_close_img)
                    .setOnClickListener {
                        showSceneAnimator(false)
                    }
            findViewById<TextView>(R.id.scene_tip_content_tv)
                    .setOnClickListener {
                        // After the helper switches to its recommended mode, changePreviewSelect
                        // brings the wheel in line with it before the tip is dismissed.
                        SceneClassifyHelper.instance.changeToRecommendMode()
                        this@PreviewTipView.findViewById<WheelView>(R.id.preview_mode_tip_view).changePreviewSelect()
                        showSceneAnimator(false)
                    }
        }
    }

    private fun updatePreviewBackground() {
        // The camera switch depends only on whether the helper's current mode is 3.
        val isSceneMode = SceneClassifyHelper.instance.getPreviewMode() == 3
        mListener?.switchCamera(isSceneMode)
        mUpdatePreviewBgListener?.updatePreviewBackground(SceneClassifyHelper.instance.isWhiteBg())
    }

    fun setDetailLayoutParams(top: Int, height: Int) {
        setPreviewModeTipLayoutParams(top, height)
    }

    /**
     * 设置预览扫描模式提示控件的位置
     */
    private fun setPreviewModeTipLayoutParams(top: Int, height: Int) {
        // The wheel is lifted so that four item rows, or three when the given height is at most
        // 50dp, fit between top and the bottom of the real screen. For example, with screen height
        // 2000, top 1500, item height 100 and height above 50dp, the margin is 2000 - 1500 - 400 =
        // 100.
        val margin =
                if (height > DeviceInfo.dipToPx(50F)) {
                    (DeviceInfo.getRealScreenHeight() - top - findViewById<WheelView>(R.id.preview_mode_tip_view).getItemHeight() * 4)
                } else {
                    (DeviceInfo.getRealScreenHeight() - top - findViewById<WheelView>(R.id.preview_mode_tip_view).getItemHeight() * 3)
                }

        findViewById<WheelView>(R.id.preview_mode_tip_view).apply {
            // The cast works only if the inflated layout gives these children ConstraintLayout
            // parameters.
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
            layoutParams.bottomMargin = margin
            this.layoutParams = layoutParams
        }

        findViewById<View>(R.id.preview_scene_tip_view).apply {
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
            // The tip sits four wheel items plus 10dp above the wheel's margin whatever the height
            // branch, so with the numbers above its margin is 100 + 400 + 10dp.
            layoutParams.bottomMargin = margin + this@PreviewTipView.findViewById<WheelView>(R.id.preview_mode_tip_view).getItemHeight() * 4 + DeviceInfo.dipToPx(10F)
            this.layoutParams = layoutParams
        }

        findViewById<PreviewFunctionTipView>(R.id.preview_function_tip_view).apply {
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
            // The function bar sits three wheel items above the wheel's margin; with the numbers
            // above that is 100 + 300 = 400.
            layoutParams.bottomMargin = margin + this@PreviewTipView.findViewById<WheelView>(R.id.preview_mode_tip_view).getItemHeight() * 3
            this.layoutParams = layoutParams
        }
    }

    fun setUpdatePreviewBgListener(listener: IUpdatePreviewBackgroundListener) {
        mUpdatePreviewBgListener = listener
    }

    fun setListener(listener: IPreviewTipViewListener) {
        mListener = listener
    }

    fun showPreviewSceneTip(type: Int, name: String) {
        if (findViewById<WheelView>(R.id.preview_mode_tip_view).isOpen())
            return

        // The localized string format receives the scene name.
        val sceneTip = String.format(DeviceInfo.getString(R.string.cax_scene_tip_content), name)
        findViewById<View>(R.id.preview_scene_tip_view).apply {
            findViewById<TextView>(R.id.scene_tip_content_tv).apply {
                text = sceneTip
            }
        }
        // Types 0, 1 and 2 each choose a banner colour; any other type keeps the banner's previous
        // background.
        when (type) {
            0 -> findViewById<View>(R.id.preview_scene_tip_view).apply {
                setBackgroundColor(DeviceInfo.getColor(R.color.color_4392a1))
            }
            1 -> findViewById<View>(R.id.preview_scene_tip_view).apply {
                setBackgroundColor(DeviceInfo.getColor(R.color.color_434ea1))
            }
            2 -> findViewById<View>(R.id.preview_scene_tip_view).apply {
                setBackgroundColor(DeviceInfo.getColor(R.color.color_ff8200))
            }
        }
        showSceneAnimator(true)
    }

    fun foldingView() {
        findViewById<WheelView>(R.id.preview_mode_tip_view).foldingWheelView()
    }

    fun isOpen(): Boolean {
        return findViewById<WheelView>(R.id.preview_mode_tip_view).isOpen()
    }

    private fun showSceneAnimator(show: Boolean) {
        // A request that arrives while an animation is running is dropped rather than queued, and
        // the visibility checks stop the tip from being shown or hidden twice.
        if (mAnimator != null && mAnimator!!.isRunning)
            return
        else if (show && findViewById<View>(R.id.preview_scene_tip_view).visibility != View.VISIBLE) {
            MainThreadPoster.getInstance().post(Runnable { showSceneEnterAnimator() })
        } else if (!show && findViewById<View>(R.id.preview_scene_tip_view).visibility == View.VISIBLE) {
            MainThreadPoster.getInstance().post(Runnable { showSceneExitAnimator() })
        }
    }

    private fun showSceneEnterAnimator() {
        // Listeners are removed from the replaced animator so its callbacks cannot toggle
        // visibility once the new one owns the tip.
        mAnimator?.removeAllListeners()
        // The banner slides from one banner width to the right back to its laid-out position,
        // becoming visible at the start so that the slide itself can be seen.
        mAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.preview_scene_tip_view), "translationX", findViewById<View>(R.id.preview_scene_tip_view).width.toFloat(), 0F)
        mAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                showPreviewSceneTipView(true)
            }
        })
        mAnimator!!.duration = 300L
        mAnimator!!.start()
    }

    private fun showSceneExitAnimator() {
        mAnimator?.removeAllListeners()
        // The banner slides out by its own width and turns invisible only at the end, so the slide
        // stays visible until it finishes.
        mAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.preview_scene_tip_view), "translationX", 0F, findViewById<View>(R.id.preview_scene_tip_view).width.toFloat())
        mAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showPreviewSceneTipView(false)
            }
        })
        mAnimator!!.duration = 300L
        mAnimator!!.start()
    }

    private fun showPreviewSceneTipView(show: Boolean) {
        // INVISIBLE is used rather than GONE, so the banner stays laid out and keeps the width
        // that both animations use as their slide distance.
        if (show)
            findViewById<View>(R.id.preview_scene_tip_view).apply { visibility = View.VISIBLE }
        else
            findViewById<View>(R.id.preview_scene_tip_view).apply { visibility = View.INVISIBLE }
    }

    fun closeBlurEffect() {
        // Only the function tip bar's blur state is reset; mListener is not called here.
        findViewById<PreviewFunctionTipView>(R.id.preview_function_tip_view).resetBlurState()
    }
}
