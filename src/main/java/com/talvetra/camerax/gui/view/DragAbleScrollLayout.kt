/*
 * ScrollView that turns a downward pull, begun while scrolled to the top, into a stretch effect
 * and reports a long enough pull to a DragListener. ACTION_DOWN records the start point. Each
 * ACTION_MOVE measures the pull from that start and, past the touch slop, moves the view's top and
 * scales it from its top-left corner. ACTION_UP or ACTION_CANCEL fires onFinish when top exceeds
 * 50 pixels, then always restores top 0 and scale 1.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ScrollView

import com.talvetra.mdlog.MDLog

import kotlin.math.pow

class DragAbleScrollLayout : ScrollView{
    private var mDragListener : DragListener? =null
    val TAG = "DragAbleLinearLayout"

    /**
     * Distance in pixels a pointer may move before it counts as a drag; every constructor reads it
     * from ViewConfiguration.
     */
    val mTouchSlop:Int
    var lastX = 0f
    var lastY = 0f

    var currX = 0f
    var currY = 0f
    constructor(context: Context?) : super(context) {
        val configuration = ViewConfiguration.get(this.context)
        mTouchSlop = configuration.scaledTouchSlop
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        val configuration = ViewConfiguration.get(this.context)
        mTouchSlop = configuration.scaledTouchSlop
        init()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val configuration = ViewConfiguration.get(this.context)
        mTouchSlop = configuration.scaledTouchSlop
        init()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes){
        val configuration = ViewConfiguration.get(this.context)
        mTouchSlop = configuration.scaledTouchSlop
        init()
    }

    private fun init(){

    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev?.action
        when(action){
            MotionEvent.ACTION_DOWN->{
                lastX = ev!!.x
                lastY = ev.y
                currX = lastX
                currY = lastY
            }
            MotionEvent.ACTION_MOVE->{
                currX = ev!!.x
                currY = ev.y
                val deltaX = currX - lastX
                val deltaY = currY - lastY

                MDLog.i(TAG,"ACTION_MOVE;deltaY is:$deltaY,mTouchSlop is:$mTouchSlop,scrollY is:$scrollY")
                // Only stretch the view when pulling down from the very top of the scroll content
                if (deltaY > 0 && deltaY > mTouchSlop && scrollY == 0){
                    // This grows slowly for short pulls. With measuredHeight 1000 and deltaY 500,
                    // 0.5 to the power 3.5 is about 0.088, giving a scaleY of about 1.088.
                    val scaleRatio = (deltaY / measuredHeight).toDouble().pow(3.5).plus(1)


                    MDLog.i(TAG,"current scaleRatio is :$scaleRatio")
                    // Top follows 0.274625 of the pull, so deltaY 500 gives a top of 137. A pull
                    // of about 186 pixels is needed to pass the 50-pixel release threshold.
                    top = (0.65.pow(3) * deltaY).toInt()
                    pivotX = 0f
                    pivotY = 0f
                    scaleY = scaleRatio.toFloat()

                    // Returning true skips ScrollView's own handling, so the content does not
                    // scroll during the stretch.
                    return true
                }
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL->{
                MDLog.i(TAG,"slide end top distance is :$top")
                if (top > 50){
                    mDragListener?.onFinish()
                }
                top = 0
                scaleY = 1f
            }
        }
        return super.onTouchEvent(ev)
    }

    fun setDragListener(listener:DragListener){
        mDragListener = listener
    }
}
