/*
 * Row of small dots acting as a page indicator, where one dot shows a focus background and the
 * rest an unfocus one. init runs createViews before buildViews because the chain constraints read
 * each dot's id and layout params from mViews. onIndicateChanged later swaps backgrounds between
 * the old dot and the new one without rebuilding anything.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import android.view.View

import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

class CXIndicateView : ConstraintLayout {
    private val mViews : MutableList<View> = ArrayList()
    /**
     * Private and not reassigned in this class, so there are three dots. Field initializers run
     * before the constructor body, so init sees 3.
     */
    private var mIndicateSize:Int = 3
    private var mCurrent:Int = 0

    constructor(context: Context):this(context,null)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs,-1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        init()
    }

    private fun init(){
        createViews()
        buildViews()
    }

    private fun buildViews(){
        if (mIndicateSize ==1){
            val params = mViews[0].layoutParams as LayoutParams
            params.leftToLeft = ConstraintSet.PARENT_ID
            params.rightToRight = ConstraintSet.PARENT_ID
            mViews[0].layoutParams = params
        }else{
            (0 until mIndicateSize).forEach {
                val params = mViews[it].layoutParams as LayoutParams
                if (it == 0){
                    // The first dot heads a packed horizontal chain anchored to both parent edges,
                    // so the row is centred as a group. With three dots, dot 0 links to the parent
                    // left and id 1001, dot 1 to 1000 and 1002, and dot 2 to 1001 and the parent
                    // right.
                    params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    params.leftToLeft = ConstraintSet.PARENT_ID
                    params.rightToLeft = mViews[it + 1].id
                }else if (it == mIndicateSize - 1){
                    params.leftToRight = mViews[it - 1].id
                    params.rightToRight = ConstraintSet.PARENT_ID
                    params.leftMargin = DeviceInfo.dipToPx(5f)
                }else{
                    params.leftToRight = mViews[it - 1].id
                    params.rightToLeft = mViews[it + 1].id
                    params.leftMargin = DeviceInfo.dipToPx(5f)
                }
                mViews[it].layoutParams = params
                addView(mViews[it])
            }
        }
    }

    private fun createViews(){
        (0 until mIndicateSize).forEach {
            val view = View(context)
            // Ids of 1000 plus the index give the chain constraints distinct sibling ids to
            // reference.
            view.id = 1000 + it
            view.layoutParams = LayoutParams(DeviceInfo.dipToPx(6f),DeviceInfo.dipToPx(6f))
            view.background = resources.getDrawable(if (it == mCurrent) R.drawable.cax_indicate_view_background_focus else R.drawable.cax_indicate_view_background_unfocus)
            mViews.add(view)
        }
    }

    fun onIndicateChanged(current:Int){
        if (current < 0 || current>=mIndicateSize){
            throw RuntimeException("indicate index error")
        }
        if (mCurrent == current){
            return
        }
        // Only the two affected dots change. Going from 0 to 2, dot 0 gets the unfocus background
        // and dot 2 gets the focus one.
        mViews[mCurrent].background = resources.getDrawable(R.drawable.cax_indicate_view_background_unfocus)
        mCurrent = current
        mViews[mCurrent].background = resources.getDrawable(R.drawable.cax_indicate_view_background_focus)
    }
}
