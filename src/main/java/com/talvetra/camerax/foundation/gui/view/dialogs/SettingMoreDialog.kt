/*
 * Full-screen dialog that shows and toggles three capture settings: the timer, the auto-save
 * preview flag and touch shooting. The constructor stores the starting values through updateData,
 * and show() writes them into the text views, so calling updateData before show changes what
 * appears. Each row tap changes the matching field, relabels the row and reports the new value to
 * ISettingMoreListener. Tapping the root view dismisses the dialog, and tapping the bottom area
 * asks the host to open the settings page before dismissing. The view properties look up their
 * view on every access, so they work only after onCreate has set the layout.
 */
package com.talvetra.camerax.foundation.gui.view.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo
import android.widget.TextView

/**
 * 更多设置
 *
 */
class SettingMoreDialog(
        activity: Activity,
        listener: ISettingMoreListener,
        waitTime: Int,
        cameraPreview: Boolean,
        touchShooting: Boolean,
        isLongPress: Boolean) : Dialog(activity) {

    /**
     * Each getter calls findViewById on every access and throws if the id is absent from the
     * current content view.
     */
    private val auto_save_tip_tv: TextView get() = findViewById<TextView>(R.id.auto_save_tip_tv)!!
    private val background_bottom_view: View get() = findViewById<View>(R.id.background_bottom_view)!!
    private val root_view: View get() = findViewById<View>(R.id.root_view)!!
    private val setting_dialog_tip_tv: TextView get() = findViewById<TextView>(R.id.setting_dialog_tip_tv)!!
    private val time_shooting_tip_tv: TextView get() = findViewById<TextView>(R.id.time_shooting_tip_tv)!!
    private val touch_shooting_tip_tv: TextView get() = findViewById<TextView>(R.id.touch_shooting_tip_tv)!!

    /**
     * These fields hold the current settings: the click handlers change them and fillView renders
     * them.
     */
    private var isLongPress = false
    private var mCameraPreview = false
    private var mTouchShooting = false
    /**
     * Holds one of the TIME_TYPE_* codes, not a number of seconds.
     */
    private var mWaitTime = TIME_TYPE_OFF
    private var mListener: ISettingMoreListener? = listener

    init {
        // This runs after the property initializers above, so the constructor values replace their
        // defaults.
        updateData(waitTime, cameraPreview, touchShooting, isLongPress)
    }

    companion object {
        // 定时模式的枚举
        val TIME_TYPE_OFF = 0
        val TIME_TYPE_3S = 1
        val TIME_TYPE_5S = 2
        val TIME_TYPE_7S = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cax_camera_adjust_dialog_fragment_layout_new)
        setDialogPosition()
        initView()
        initEvent()
    }


    private fun initView() {

    }

    private fun initEvent() {
        root_view.setOnClickListener {
            dismiss()
        }

        time_shooting_tip_tv.setOnClickListener {
            // The timer cycles OFF, 3S, 5S and back to OFF. For example, starting at TIME_TYPE_3S
            // (1), a tap stores TIME_TYPE_5S (2), sets the 5s label and sends
            // onShootingTimeChange(2).
            when {
                mWaitTime == TIME_TYPE_OFF -> mWaitTime = TIME_TYPE_3S
                mWaitTime == TIME_TYPE_3S -> mWaitTime = TIME_TYPE_5S
                mWaitTime == TIME_TYPE_5S -> mWaitTime = TIME_TYPE_OFF
            }
            initTimeShooting(mWaitTime)
            mListener?.onShootingTimeChange(mWaitTime)
        }

        auto_save_tip_tv.setOnClickListener {
            // Flips the flag and reports the new value, then relabels the row as open or closed.
            mCameraPreview = !mCameraPreview
            mListener?.onSwitchCameraPreview(mCameraPreview)
            initCameraPreview(mCameraPreview)
        }

        touch_shooting_tip_tv.setOnClickListener {
            mTouchShooting = !mTouchShooting
            mListener?.onSwitchTouchShooting(mTouchShooting)
            initTouchShooting(mTouchShooting)
        }

        //点击弹窗底部，跳转到设置界面
        background_bottom_view.setOnClickListener {
            // The host is notified first, then the dialog closes itself.
            mListener?.onJumpToSettingPage()
            dismiss()
        }
    }

    /**
     * Stretches the window to fill the screen both ways and applies the alpha animation. The
     * attributes are assigned back so that the window applies the changed params.
     */
    private fun setDialogPosition() {
        val window = window
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.windowAnimations = R.style.CaxFullDialogAnimationStyleAlpha
        window?.attributes = params
    }

    /**
     * Only stores the values and touches no views, so it can be called before onCreate. Nothing is
     * redrawn until the next show().
     */
    fun updateData(waitTime: Int, cameraPreview: Boolean, touchShooting: Boolean, isLongPress: Boolean) {
        this.mWaitTime = waitTime
        this.mCameraPreview = cameraPreview
        this.mTouchShooting = touchShooting
        this.isLongPress = isLongPress
    }

    /**
     * 填充 View
     */
    private fun fillView(waitTime: Int, cameraPreview: Boolean, touchShooting: Boolean) {
        initTimeShooting(waitTime)
        initCameraPreview(cameraPreview)
        initTouchShooting(touchShooting)
    }

    /**
     * On the first show, super.show() creates the dialog, which runs onCreate and inflates the
     * layout, so the view lookups below find their views.
     */
    override fun show() {
        super.show()
        initQuickEnterTipView()
        fillView(mWaitTime, mCameraPreview, mTouchShooting)

    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Maps a TIME_TYPE_* code to its label string, resolved through DeviceInfo.getString.
     */
    private fun initTimeShooting(time: Int) {
        if (time == TIME_TYPE_OFF) {
            time_shooting_tip_tv.text = DeviceInfo.getString(R.string.cax_setting_dialog_close)
        } else if (time == TIME_TYPE_3S) {
            time_shooting_tip_tv.text = DeviceInfo.getString(R.string.cax_camera_adjust_time_3s)
        } else if (time == TIME_TYPE_5S) {
            time_shooting_tip_tv.text = DeviceInfo.getString(R.string.cax_camera_adjust_time_5s)
        }
    }

    /**
     * The same open and closed strings are shared with the touch-shooting row.
     */
    private fun initCameraPreview(saveAuto: Boolean) {
        if (saveAuto) {
            auto_save_tip_tv.text = DeviceInfo.getString(R.string.cax_setting_dialog_open)
        } else {
            auto_save_tip_tv.text = DeviceInfo.getString(R.string.cax_setting_dialog_close)
        }
    }

    private fun initTouchShooting(touchShooting: Boolean) {
        if (touchShooting) {
            touch_shooting_tip_tv.text = DeviceInfo.getString(R.string.cax_setting_dialog_open)
        } else {
            touch_shooting_tip_tv.text = DeviceInfo.getString(R.string.cax_setting_dialog_close)
        }
    }

    private fun initQuickEnterTipView() {
        // INVISIBLE keeps the tip's space in the layout, so hiding it after a long press does not
        // shift the other rows.
        if (isLongPress) {
            setting_dialog_tip_tv.visibility = View.INVISIBLE
        } else {
            setting_dialog_tip_tv.visibility = View.VISIBLE
        }
    }
}
