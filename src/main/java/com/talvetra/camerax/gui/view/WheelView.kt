/*
 * Provides a preview-mode picker that collapses into one row and expands into a seven-row
 * scrolling list. Setup measures the row size, inflates the layout, sizes the list and the tip
 * label, and wires up the click handlers. A tap on either label, or on the row already chosen,
 * calls performAnimation, which opens or closes the list. Both directions animate the list's
 * scaleY around its middle row, share mAnimator so only one runs at a time, and swap which view is
 * visible and on top. mCurrentSelectIndex tracks the chosen row and is reported to the listener
 * when a collapse ends.
 */
package com.talvetra.camerax.gui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talvetra.camerax.R
import com.talvetra.camerax.gui.view.adapter.IItemClickListener
import com.talvetra.camerax.gui.view.adapter.WheelAdapter
import com.talvetra.camerax.gui.view.adapter.WheelViewHolder
import com.talvetra.camerax.manager.SceneClassifyHelper
import com.talvetra.foundation.device.DeviceInfo

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    @Suppress("PrivatePropertyName")
    private val mItemCount = 4
    /**
     * Adapter position of the chosen mode. Taps and changePreviewSelect set it as soon as they
     * start a scroll, before the scroll finishes.
     */
    private var mCurrentSelectIndex = 0
    /**
     * Set true only when the expand animation ends, and false only when a collapse ends with an
     * item at mCurrentSelectIndex.
     */
    private var isOpen = false

    private var mItemWidth: Int = 0
    private var mItemHeight: Int = 0
    private var mItemOffset = 0
    private var mTotalScrollY: Int = 0
    private var mListener: IPreviewModeSelectListener? = null
    private var mAdapter: WheelAdapter? = null

    /**
     * Shared by open and close, so a running animation in either direction blocks the other.
     */
    private var mAnimator: ObjectAnimator? = null
    private var mMeasurePaint: Paint? = null
    private var mSnapHelper: LinearSnapHelper? = null

    init {
        init()
    }

    /**
     * The sizes must be computed before inflating, because initRecyclerView and initSelectView
     * read mItemWidth and mItemHeight. Inflating must come before any findViewById call.
     */
    private fun init() {
        mMeasurePaint = Paint()
        mMeasurePaint!!.isAntiAlias = true
        mMeasurePaint!!.textSize = DeviceInfo.dipToPx(17f).toFloat()
        val tip = DeviceInfo.getString(R.string.cax_preivew_mode_nick)
        val measureContent = String.format(tip, DeviceInfo.getString(R.string.cax_preview_mode_portrait_nick))
        // The width fits the tip text with the portrait nick filled in, at 17dp text size, plus
        // 12dp of padding on each side.
        mItemWidth = (mMeasurePaint!!.measureText(measureContent) + 2 * DeviceInfo.dipToPx(12f)).toInt()
        mItemHeight = DeviceInfo.dipToPx(37f)
        mItemOffset = DeviceInfo.dipToPx(29f)
        LayoutInflater.from(context).inflate(R.layout.cax_wheel_view_layout, this as ViewGroup)
        initRecyclerView()
        initSelectView()
        initEvent()
    }

    private fun initSelectView() {
        val layoutParams = findViewById<TextView>(R.id.select_tip_tv).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = mItemWidth
        layoutParams.height = mItemHeight
        findViewById<TextView>(R.id.select_tip_tv).layoutParams = layoutParams

        // Shows the mode template with an empty argument, so only the fixed part of the text
        // appears in this label.
        findViewById<TextView>(R.id.select_mode_tv).text = String.format(DeviceInfo.getString(R.string.cax_preivew_mode_nick), "")
    }

    private fun initRecyclerView() {
        val layoutParams = findViewById<RecyclerView>(R.id.select_recycler_view).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = mItemWidth
        // For example, a row height of 111px gives a list 777px tall.
        layoutParams.height = mItemHeight * (mItemCount * 2 - 1)
        findViewById<RecyclerView>(R.id.select_recycler_view).layoutParams = layoutParams
        mAdapter = WheelAdapter(mItemWidth, mItemHeight)
        findViewById<RecyclerView>(R.id.select_recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.select_recycler_view).adapter = mAdapter
        mSnapHelper = LinearSnapHelper()
        mSnapHelper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.select_recycler_view))
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotX = 0f
        // This is the vertical centre of the middle row: 111 * 3 + 111 / 2 = 333 + 55 = 388 for
        // 111px rows. Integer division drops the half pixel. Scaling about this point keeps the
        // middle row in place while the list grows or shrinks.
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotY = mItemHeight * (mItemCount - 1).toFloat() + mItemHeight / 2
        // Collapsed state: the list is squeezed to the height of a single row out of seven
        findViewById<RecyclerView>(R.id.select_recycler_view).scaleY = 1f / 7f
        isOpen = false
        findViewById<RecyclerView>(R.id.select_recycler_view).visibility = View.INVISIBLE
    }

    private fun initEvent() {
        findViewById<TextView>(R.id.select_tip_tv).setOnClickListener {
            performAnimation()
        }
        findViewById<TextView>(R.id.select_mode_tv).setOnClickListener {
            performAnimation()
        }
        mAdapter?.setOnItemClickListener(object : IItemClickListener {
            override fun onItemClick(position: Int) {
                // Tapping the row that is already chosen toggles the wheel instead of scrolling.
                if (position == mCurrentSelectIndex) {
                    performAnimation()
                } else {
                    // Scrolls by the row difference, for example from index 1 to index 3 this is 2
                    // * mItemHeight downward. It relies on each row being exactly mItemHeight
                    // tall.
                    val valueY = (position - mCurrentSelectIndex) * mItemHeight
                    findViewById<RecyclerView>(R.id.select_recycler_view).smoothScrollBy(0, valueY)
                    mCurrentSelectIndex = position
                }
            }
        })
    }

    private fun reset(pre: Int, nest: Int) {
        for (index in pre until nest) {
            val holder = findViewById<RecyclerView>(R.id.select_recycler_view).findViewHolderForAdapterPosition(index + 1)
                    as? WheelViewHolder
            holder?.itemView?.scrollX = 0
            holder?.mItemIconImg?.alpha = 1f
        }
    }

    private fun performAnimation() {
        if (isOpen) {
            close()
        } else {
            open()
        }
    }

    private fun open() {
        // A second tap during the 300ms animation is ignored rather than reversing the animation.
        if (mAnimator != null && mAnimator?.isRunning == true) return
        // Detaches the previous animator's callbacks so they cannot fire on an animator that is
        // being replaced.
        mAnimator?.removeAllListeners()
        mAnimator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.select_recycler_view), "scaleY", 1f / 7f, 1f)
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotX = 0f
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotY = mItemHeight * (mItemCount - 1).toFloat() + mItemHeight / 2
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                findViewById<RecyclerView>(R.id.select_recycler_view).visibility = View.VISIBLE
                mListener?.onWheelViewOpen()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isOpen = true
                findViewById<TextView>(R.id.select_tip_tv).text = ""
                // The order of bringToFront calls sets the stacking order: the red point is raised
                // last, so it stays above the list and the mode label.
                findViewById<RecyclerView>(R.id.select_recycler_view).bringToFront()
                findViewById<View>(R.id.select_mode_red_point_view).bringToFront()

                findViewById<TextView>(R.id.select_mode_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.select_mode_tv).bringToFront()
                findViewById<View>(R.id.select_mode_red_point_view).bringToFront()

            }
        })
        mAnimator?.duration = 300
        mAnimator?.start()
    }

    private fun close() {
        if (mAnimator != null && mAnimator?.isRunning == true) return
        mAnimator?.removeAllListeners()
        mAnimator = ObjectAnimator.ofFloat(findViewById<RecyclerView>(R.id.select_recycler_view), "scaleY", 1f, 1f / 7f)
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotX = 0f
        findViewById<RecyclerView>(R.id.select_recycler_view).pivotY = mItemHeight * (mItemCount - 1).toFloat() + mItemHeight / 2
        mAnimator?.duration = 300
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            // At the start of the collapse, the tip shows the nick of the chosen item, and the
            // mode label is hidden.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                findViewById<TextView>(R.id.select_tip_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.select_tip_tv).text = (String.format(DeviceInfo.getString(R.string.cax_preivew_mode_nick), mAdapter?.getItem(mCurrentSelectIndex)?.nick))
                findViewById<TextView>(R.id.select_tip_tv).bringToFront()
                findViewById<View>(R.id.select_mode_red_point_view).bringToFront()

                findViewById<TextView>(R.id.select_mode_tv).visibility = View.INVISIBLE

            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The list is hidden only after it reaches one-seventh of its height.
                findViewById<RecyclerView>(R.id.select_recycler_view).visibility = View.INVISIBLE
                // The mode-changed callback, the close callback and the isOpen reset run only when
                // the adapter returns an item for mCurrentSelectIndex.
                mAdapter?.getItem(mCurrentSelectIndex)?.let {
                    val mode = it.mode
                    mListener?.onPreviewModeChanged(mode)
                    mListener?.onWheelViewClose()
                    isOpen = false
                }
            }
        })
        mAnimator?.start()
    }

    /**
     * Starts a collapse whatever the current isOpen value is. Only a running animation stops it.
     */
    fun foldingWheelView() {
        close()
    }

    fun setPreviewSelectListener(listener: IPreviewModeSelectListener) {
        mListener = listener
    }

    fun getItemHeight(): Int {
        return mItemHeight
    }

    /**
     * Syncs the wheel to the preview name held by SceneClassifyHelper: it updates the tip text,
     * then scrolls the list by the row difference to that name's position.
     */
    fun changePreviewSelect() {
        val mCurrentSelect = SceneClassifyHelper.instance.getPreviewName()
        findViewById<TextView>(R.id.select_tip_tv).text = (String.format(DeviceInfo.getString(R.string.cax_preivew_mode_nick), mCurrentSelect))
        // The red point is shown only when the device language is "zh".
        if (DeviceInfo.getLanguage().lowercase() == "zh") findViewById<View>(R.id.select_mode_red_point_view).visibility = View.VISIBLE
        else findViewById<View>(R.id.select_mode_red_point_view).visibility = View.INVISIBLE
        // If mAdapter is null, position 0 is used both here and when setting the index below.
        val valueY = (((mAdapter?.getPosition(mCurrentSelect) ?: 0) - mCurrentSelectIndex) * mItemHeight)
        findViewById<RecyclerView>(R.id.select_recycler_view).smoothScrollBy(0, valueY)
        mCurrentSelectIndex = mAdapter?.getPosition(mCurrentSelect) ?: 0
    }

    fun isOpen(): Boolean {
        return isOpen
    }


}
