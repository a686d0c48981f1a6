/*
 * Shows an image at the full available width, keeping the image's aspect ratio, and turns taps on
 * it into slot indexes of a group-photo bean. A touch listener stores the raw screen point of each
 * touch. The click listener then maps that point through GroupPhotoUtils.calculatePhotoGroup,
 * using the view's left edge, a 60 dp offset and a height derived from the bean's size. Taps are
 * ignored until setOnClickEvent is called, and an index is reported only when a bean with slots
 * and a listener are both set. Each draw also tells the listener that the image has loaded.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.talvetra.camerax.foundation.api.beans.GroupPhotoExtBean
import com.talvetra.camerax.gui.presenter.GroupPhotoUtils
import com.talvetra.foundation.device.DeviceInfo

class GroupPhotoView : ImageView {

    /**
     * Measured size from the last onMeasure; the click handler recomputes both values from the
     * bean before it uses them.
     */
    private var mBitmapWidth: Int = 0
    private var mBitmapHeight: Int = 0
    private var mGroupExtBean: GroupPhotoExtBean? = null
    private var mListener: GroupPhotoClickListener? = null
    /**
     * Raw screen coordinates of the latest touch, written by the touch listener and read by the
     * click handler.
     */
    private var mClickedPoint: PointF = PointF()
    private var mContext: Context? = null


    constructor(context: Context?): this(context, null)

    constructor(context: Context?, attributeSet: AttributeSet?): this(context, attributeSet,0)

    constructor(context: Context?,attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {
       this.mContext = context
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = this.drawable
        if (d != null) {
            // Keep the drawable's aspect ratio at the full available width
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            // The height is rounded up: for a width of 1080 and an 800 by 600 drawable, this gives
            // ceil(1080 * 600 / 800) = 810.
            val height = Math.ceil((width * d.intrinsicHeight).toDouble() / d.intrinsicWidth).toInt()
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        mBitmapWidth = this.measuredWidth
        mBitmapHeight = this.measuredHeight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mListener != null) {
            mListener!!.onImageLoadFinished()
        }

    }

    /**
     * Must be called before taps are handled; it installs both the click and touch listeners on
     * this view.
     */
    fun setOnClickEvent() {

        this.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mGroupExtBean != null && mGroupExtBean!!.slots != null) {
                    val width = mGroupExtBean!!.size.width
                    val height = mGroupExtBean!!.size.height
                    mBitmapWidth = this@GroupPhotoView.measuredWidth
                    // The height follows the bean's size ratio, not the drawable's, in integer
                    // arithmetic: a width of 1080 with a 1200 by 1600 size gives 1080 * 1600 /
                    // 1200 = 1440.
                    mBitmapHeight = mBitmapWidth * height / width


                    val coordinate = GroupPhotoUtils.calculatePhotoGroup(mGroupExtBean!!, left, DeviceInfo.dipToPx(60f),
                            mClickedPoint, mBitmapWidth, mBitmapHeight)
                    // An index below zero or past the last slot is dropped without a callback.
                    if (coordinate >= 0 && coordinate < mGroupExtBean!!.slots.size && mListener != null) {
                        mListener!!.onItemPhotoClick(coordinate)
                    }
                } else {
                    return
                }
            }
        })

        this.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                mClickedPoint.x = event.rawX
                mClickedPoint.y = event.rawY

                // The point is stored first and the event is then forwarded, so normal click
                // handling runs with the point already set.
                return v.onTouchEvent(event)
            }
        })
    }


    fun setGroupPhotoExtBean(bean: GroupPhotoExtBean?) {
        mGroupExtBean = bean
    }


    fun setPhotoItemListener( listener: GroupPhotoClickListener) {
        mListener = listener
    }
}
