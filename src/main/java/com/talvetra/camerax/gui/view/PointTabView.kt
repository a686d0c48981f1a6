/*
 * A tab label built on FrameLayout: it inflates a title text and an icon into itself and offers
 * setters that restyle them. setTabIconVisible switches between a selected look (icon shown, title
 * fully opaque, color_ff5669) and an unselected look (icon hidden but still taking space, title at
 * half alpha, color_66ffffff). setTabTextFocus changes only the title alpha and leaves the icon
 * and color as they were. Every setter looks up its child by id and does nothing if the child is
 * not found.
 */
package com.talvetra.camerax.gui.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 * 用法实例：
<com.talvetra.camerax.gui.view.PointTabView
android:id="@+id/filterTab"
android:layout_width="wrap_content"
android:layout_height="34dp"
android:layout_marginStart="20dp"
app:layout_constraintHorizontal_bias="0" />

 tab使用方式：
filterTab.setOnClickListener {
filterTab.setTabIconVisible(true)
filterTab.setTabTextFocus(true)
}
 *
 * **/

class PointTabView : FrameLayout {


    /**
     * Result of inflating into this view, which is the view itself because the layout is attached
     * as a child; it is null only before init.
     */
    private var mRootView: View? = null


    constructor(context: Context) : this(context, null)

    /**
     * The two-argument constructor passes -1 as the default style attribute, and every constructor
     * path ends in init.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Available only from Lollipop, matching the four-argument FrameLayout constructor it calls.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mRootView = DeviceInfo.getLayoutInflater().inflate(R.layout.cax_point_tab_view_layout, this)
    }

    fun setTabTitle(title: String) {
        mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
            it.text = title
        }
    }

    fun setTabTitleSize(textSize: Float) {
        mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
            // The size is taken in dp, so it is not scaled by the user's font size setting; e.g.
            // 14f gives 14 dp text.
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        }
    }


    fun setTabIconVisible(visible: Boolean) {
        if (visible) {
            mRootView?.findViewById<ImageView>(R.id.tabIcon)?.let {
                it.visibility = View.VISIBLE
            }
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.alpha = 1.0f
            }
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.setTextColor(resources.getColor(R.color.color_ff5669))
            }
        } else {
            mRootView?.findViewById<ImageView>(R.id.tabIcon)?.let {
                // INVISIBLE rather than GONE keeps the icon's space, so the tab's size does not
                // change between states.
                it.visibility = View.INVISIBLE
            }
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.alpha = 0.5f
            }
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.setTextColor(resources.getColor(R.color.color_66ffffff))
            }
        }
    }

    /**
     * Changes alpha only: the text color set by setTabIconVisible stays, so calling this alone can
     * give an opaque title in the unselected color.
     */
    fun setTabTextFocus(focus: Boolean) {
        if (focus) {
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.alpha = 1.0f
            }
        } else {
            mRootView?.findViewById<TextView>(R.id.tabTitle)?.let {
                it.alpha = 0.5f
            }
        }
    }
}
