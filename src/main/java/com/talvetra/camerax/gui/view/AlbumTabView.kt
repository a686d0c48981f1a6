/*
 * Custom tab that inflates a title text view and an icon into itself and exposes setters for the
 * title's text, size, opacity and color and the icon's visibility. Each setter looks the child
 * views up by id through mRootView on every call, so a null root or a missing id makes the call do
 * nothing rather than throw.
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

class AlbumTabView : FrameLayout {
    private var mRootView : View? = null

    constructor(context: Context) : this(context,null,-1)
    constructor(context: Context, attrs: AttributeSet?) : this(context,attrs,-1)
    /**
     * The one- and two-argument constructors route here with defStyleAttr -1, and every
     * constructor path calls init exactly once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mRootView = DeviceInfo.getLayoutInflater().inflate(R.layout.cax_point_tab_view_layout,this)
    }

    fun setTabTitle(title:String){
        mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setText(title)
    }

    fun setTabTitleSize(size:Float){
        // The size is read as dp, so 14f gives 14dp scaled by screen density.
        mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size)
    }

    fun setTabIconVisible(visible:Boolean){
        if (visible){
            mRootView?.findViewById<ImageView?>(R.id.tabIcon)?.visibility = View.VISIBLE
            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setAlpha(1f)

            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setTextColor(resources.getColor(R.color.color_ff5669))
        }else{
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            mRootView?.findViewById<ImageView?>(R.id.tabIcon)?.visibility = View.INVISIBLE
            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setAlpha(0.5f)

            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setTextColor(resources.getColor(R.color.color_66ffffff))
        }
    }

    /**
     * Changes only the title opacity to 1 or 0.5, leaving the icon and the text color set by
     * setTabIconVisible untouched.
     */
    fun setTabTextFocus(focus:Boolean){
        if (focus){
            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setAlpha(1f)
        }else{
            mRootView?.findViewById<TextView?>(R.id.tabTitle)?.setAlpha(0.5f)
        }
    }
}
