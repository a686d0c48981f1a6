/*
 * Centered, full-width dialog offering three preview ratios, each shown as a text row paired with
 * an indicator view. mSelectRatio holds a ScreenLayout type code, and show() marks the matching
 * indicator. setSelectedRadio changes that code before the next show. Tapping a row stores its
 * type, dismisses the dialog and reports the type to ISwitchRatioListener. The dismiss listener
 * sends onDismiss on every close, including closes after a row tap.
 */
package com.talvetra.camerax.foundation.gui.view.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.talvetra.camerax.R
import com.talvetra.foundation.device.ScreenLayout
import android.widget.TextView

class SwitchPreviewRatioDialog(context: Context, private var mSelectRatio: Int, private var mSwitchListener: ISwitchRatioListener?) : Dialog(context) {

    /**
     * Each getter looks up its view on every access and throws until onCreate has set the layout.
     */
    private val indicate_11_ratio: View get() = findViewById<View>(R.id.indicate_11_ratio)!!
    private val indicate_169_ratio: View get() = findViewById<View>(R.id.indicate_169_ratio)!!
    private val indicate_43_ratio: View get() = findViewById<View>(R.id.indicate_43_ratio)!!
    private val tv_11_ratio: TextView get() = findViewById<TextView>(R.id.tv_11_ratio)!!
    private val tv_169_ratio: TextView get() = findViewById<TextView>(R.id.tv_169_ratio)!!
    private val tv_43_ratio: TextView get() = findViewById<TextView>(R.id.tv_43_ratio)!!

    companion object {
        val SELECTED_TEXT_COLOR = Color.parseColor("#ffffff")
        val NORMAL_TEXT_COLOR = Color.parseColor("#96ffffff") // opacity 0.59
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_of_switch_ratdio_dialog)
        setDialogPosition()
        initViews()
        initEvent()
    }

    private fun initViews() {
        // The TextView textSize setter uses scaled-pixel units, so all three labels get 31sp.
        tv_11_ratio.textSize = 31F
        tv_43_ratio.textSize = 31F
        tv_169_ratio.textSize = 31F
    }

    private fun initEvent() {
        // The row named 11 maps to ScreenLayout.typeAuto, 43 to typeWide and 169 to typeTall.
        // fillView uses the same pairing to choose which indicator to show.
        tv_11_ratio.setOnClickListener {
            mSelectRatio = ScreenLayout.typeAuto
            // mSelectRatio is updated before dismissing, so the next show marks this row.
            dismiss()
            mSwitchListener?.onRatioSwitch(ScreenLayout.typeAuto)
        }
        tv_43_ratio.setOnClickListener {
            mSelectRatio = ScreenLayout.typeWide
            dismiss()
            mSwitchListener?.onRatioSwitch(ScreenLayout.typeWide)
        }
        tv_169_ratio.setOnClickListener {
            mSelectRatio = ScreenLayout.typeTall
            dismiss()
            mSwitchListener?.onRatioSwitch(ScreenLayout.typeTall)
        }

        // This listener covers every way the dialog closes, including the row taps above.
        setOnDismissListener { mSwitchListener?.onDismiss() }
    }

    /**
     * Shows exactly one indicator for a known type. For example, typeWide shows only the 43
     * indicator. Any other value leaves the indicators as they were.
     */
    private fun fillView() {
        if (mSelectRatio == ScreenLayout.typeAuto) {
            indicate_11_ratio.visibility = View.VISIBLE
            indicate_169_ratio.visibility = View.INVISIBLE
            indicate_43_ratio.visibility = View.INVISIBLE

        } else if (mSelectRatio == ScreenLayout.typeWide) {
            indicate_11_ratio.visibility = View.INVISIBLE
            indicate_169_ratio.visibility = View.INVISIBLE
            indicate_43_ratio.visibility = View.VISIBLE

        } else if (mSelectRatio == ScreenLayout.typeTall) {
            indicate_11_ratio.visibility = View.INVISIBLE
            indicate_169_ratio.visibility = View.VISIBLE
            indicate_43_ratio.visibility = View.INVISIBLE
        }
    }

    /**
     * The window spans the full width, takes its height from the content and is centered.
     */
    private fun setDialogPosition() {
        val window = window
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        params?.windowAnimations = R.style.CaxFullDialogAnimationStyleAlpha
        window?.attributes = params
    }

    override fun show() {
        // The first super.show() creates the dialog and inflates the layout, so fillView must run
        // after it.
        super.show()
        fillView()
    }

    /**
     * Only stores the value; the indicators update on the next show().
     */
    fun setSelectedRadio(selectRatio: Int) {
        mSelectRatio = selectRatio
    }
}
