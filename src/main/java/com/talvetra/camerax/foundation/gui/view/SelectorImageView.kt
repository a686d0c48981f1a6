/*
 * Tints an ImageView while a finger is down and restores it when the gesture ends, using a
 * GestureDetector fed from onTouchEvent. onDown applies a MULTIPLY colour filter in the click
 * colour (grey by default) to the drawable, or to the background when there is no drawable. A tap,
 * long press, scroll, fling or cancel clears the filter again. Taps and long presses are turned
 * into performClick and performLongClick.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

class SelectorImageView : ImageView, GestureDetector.OnGestureListener {
    private lateinit var mGestureDetector: GestureDetector

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
           : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
           : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mGestureDetector = GestureDetector(context, this)
    }

    private var mColor = Color.GRAY
    /**
     * Takes effect on the next press; a press already under way keeps its filter.
     */
    fun setClickColor(color: Int) {
        mColor = color
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event != null) {
            val action = event.actionMasked
            // GestureDetector's listener has no cancel callback, so a cancelled gesture is
            // untinted here.
            if (action == MotionEvent.ACTION_CANCEL) {
                removeFilter()
            }
        }
        // onDown returns true, so the detector claims the gesture and the view keeps receiving its
        // later events.
        return mGestureDetector.onTouchEvent(event)
    }


    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        removeFilter()
        performClick()
        return false
    }

    override fun onDown(e: MotionEvent): Boolean {
        setFilter()
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        removeFilter()
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        removeFilter()
        return false
    }

    override fun onLongPress(e: MotionEvent) {
        removeFilter()
        performLongClick()
    }

    private fun setFilter() {
        var p = drawable
        if (drawable == null) {
            // Falls back to the background; when both are null nothing is tinted or cleared.
            p = background ?: return
        }
        if (p != null) {
            p.setColorFilter(mColor, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun removeFilter() {
        var p = drawable
        if (drawable == null) {
            p = background ?: return
        }
        if (p != null) {
            p.clearColorFilter()
        }
    }
}
