/*
 * Shows one tab of a mixed image-and-text tab bar by inflating a tab layout into this FrameLayout.
 * Each setter looks up the tabTitle, tabIcon or iv_tab_icon child again on every call and silently
 * skips any that is missing. Besides the root view nothing is stored, so the look is whatever the
 * last setter call left. setTabIconVisible switches between a selected and an unselected style,
 * setLightTab gives a text-only style, and setTabTextFocus dims or restores the title.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 * 图文混合tab栏的标签view
 */
class GraphicMixTabView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        init()
    }

    /**
     * Inflating with this as the parent attaches the layout and returns this FrameLayout, so the
     * lookups search its own children.
     */
    private var mRootView: View? = null

    private fun init() {
        mRootView =
            DeviceInfo.getLayoutInflater().inflate(R.layout.cax_tab_view_layout_graphic, this)
    }

    fun setTabTitle(title: String) {
        mRootView?.let {
            var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
            tabTitle?.let { textView ->
                textView.text = title
            }
        }
    }

    /**
     * The size is applied in dip units, so the system font scale does not change it.
     */
    fun setTabTitleSize(size: Float) {
        mRootView?.let {
            var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
            tabTitle?.let { textView ->
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
            }
        }
    }

    /**
     * visible chooses the selected style: the tabIcon indicator is shown and the title turns
     * color_ff5467. path chooses the drawable: 0 gives the beauty-face icon, any other value gives
     * the filter icon, in a red or white version.
     */
    fun setTabIconVisible(visible: Boolean, path: Int) {
        if (visible) {
            mRootView?.let {
                var tabIcon = it.findViewById<ImageView?>(R.id.tabIcon)
                tabIcon?.visibility = View.VISIBLE
            }
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                // Alpha is reset to 1 in both branches, undoing an earlier setTabTextFocus(false).
                tabTitle?.alpha = 1f
            }
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                tabTitle?.setTextColor(resources.getColor(R.color.color_ff5467))
            }
            when (path) {
                0 -> {
                    mRootView?.let {
                        val tabIcon = it.findViewById<ImageView?>(R.id.iv_tab_icon)
                        tabIcon?.setImageResource(R.drawable.cax_tab_beautyface_red)
                    }
                }
                else -> {
                    mRootView?.let {
                        val tabIcon = it.findViewById<ImageView?>(R.id.iv_tab_icon)
                        tabIcon?.setImageResource(R.drawable.cax_tab_filter_red)
                    }
                }
            }

        } else {
            // Unselected style: INVISIBLE keeps the indicator's space so the tab does not shift,
            // the title turns color_66ffffff and the icon is the white version.
            mRootView?.let {
                var tabIcon = it.findViewById<ImageView?>(R.id.tabIcon)
                tabIcon?.visibility = View.INVISIBLE
            }
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                tabTitle?.alpha = 1f
            }
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                tabTitle?.setTextColor(resources.getColor(R.color.color_66ffffff))
            }
            when (path) {
                0 -> {
                    mRootView?.let {
                        val tabIcon = it.findViewById<ImageView?>(R.id.iv_tab_icon)
                        tabIcon?.setImageResource(R.drawable.cax_tab_beautyface_white)
                    }
                }
                else -> {
                    mRootView?.let {
                        val tabIcon = it.findViewById<ImageView?>(R.id.iv_tab_icon)
                        tabIcon?.setImageResource(R.drawable.cax_tab_filter_white)
                    }
                }
            }

        }
    }

    /**
     * Same as the unselected style but also hides iv_tab_icon with GONE. setTabIconVisible only
     * swaps that view's image and never sets its visibility back.
     */
    fun setLightTab() {

        mRootView?.let {
            var tabIcon = it.findViewById<ImageView?>(R.id.tabIcon)
            tabIcon?.visibility = View.INVISIBLE
        }
        mRootView?.let {
            var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
            tabTitle?.alpha = 1f
        }
        mRootView?.let {
            var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
            tabTitle?.setTextColor(resources.getColor(R.color.color_66ffffff))
        }
        mRootView?.let {
            var tabTitle = it.findViewById<ImageView?>(R.id.iv_tab_icon)
            tabTitle?.visibility = View.GONE
        }

    }

    /**
     * Changes only the title's alpha; the other setters set it back to 1.
     */
    fun setTabTextFocus(focus: Boolean) {
        if (focus) {
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                tabTitle?.alpha = 1f
            }
        } else {
            mRootView?.let {
                var tabTitle = it.findViewById<TextView?>(R.id.tabTitle)
                tabTitle?.alpha = 0.5f
            }
        }
    }

}
