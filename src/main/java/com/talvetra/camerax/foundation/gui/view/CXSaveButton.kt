/*
 * Round button for the save screen that draws a grey ring, a filled disc inside it and,
 * optionally, an icon bitmap at the centre. onMeasure sizes the view and stores the centre and
 * radius that onDraw reads, so a measure pass must come before drawing. The icon is decoded in
 * init, recycled on detach and decoded again on attach if it was recycled. showCenterDrawable
 * turns the icon on or off and requests a redraw.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 *  <p>
 *  用于doki保存界面的点选按钮
 *  <p>
 */
class CXSaveButton : View {
    /**
     * Default side length in pixels, used in onMeasure for any dimension whose mode is AT_MOST,
     * such as wrap_content.
     */
    private val DEFAULT_SIZE = DeviceInfo.dipToPx(68f)
    private var mBackgroundPaint: Paint? = null
    private var mBitmapPaint: Paint? = null
    private var mBitmap: Bitmap? = null
    /**
     * Centre and radius are written in onMeasure and read in onDraw; they stay at 0 until the
     * first measure pass.
     */
    private var mCenterX: Float? = 0f
    private var mCenterY: Float? = 0f
    private var mRadius: Float? = 0f
    private var isShowCenterDrawable: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On the first attach the icon from init is still valid, so it is not decoded twice.
        if (mBitmap == null || mBitmap!!.isRecycled) {
            mBitmap = BitmapFactory.decodeResource(resources, R.drawable.cax_photo_preview_success_icon)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the icon decoded in init; it is decoded again when the view is re-attached.
        mBitmap?.recycle()
    }

    private fun init() {
        mBackgroundPaint = Paint()
        mBackgroundPaint!!.isAntiAlias = true
        mBackgroundPaint!!.style = Paint.Style.STROKE
        mBackgroundPaint!!.strokeWidth = DeviceInfo.dipToPx(3f).toFloat()
        mBackgroundPaint!!.color = DeviceInfo.getColor(R.color.color_e6e6e6)

        mBitmapPaint = Paint()
        mBitmapPaint!!.isAntiAlias = true
        mBitmapPaint!!.style = Paint.Style.FILL

        mBitmap = BitmapFactory.decodeResource(resources, R.drawable.cax_photo_preview_success_icon)
    }

    /**
     * Only AT_MOST dimensions are replaced by DEFAULT_SIZE; EXACTLY and UNSPECIFIED keep the spec
     * size. For example, an exact width of 100px with a wrap_content height gives 100 by the 68dp
     * default, and the radius is half of the smaller side.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        /*
         *  设置wrap_content的默认宽 / 高值
         *  默认宽/高的设定并无固定依据,根据需要灵活设置
         */
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = DEFAULT_SIZE
            heightSize = DEFAULT_SIZE
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = DEFAULT_SIZE
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = DEFAULT_SIZE
        }

        mCenterX = widthSize / 2f
        mCenterY = heightSize / 2f
        mRadius = if (widthSize < heightSize) widthSize / 2f else heightSize / 2f

        setMeasuredDimension(widthSize, heightSize);
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // One paint serves both circles, and the second circle leaves it in FILL mode, so style,
        // width and colour are reset before the ring on every draw.
        mBackgroundPaint!!.style = Paint.Style.STROKE
        mBackgroundPaint!!.strokeWidth = DeviceInfo.dipToPx(3f).toFloat()
        mBackgroundPaint!!.color = DeviceInfo.getColor(R.color.color_e6e6e6)
        // The radius is inset by half the stroke width so the 3dp ring stays inside the view: in a
        // 68dp view, mRadius is 34dp and the ring is centred at 32.5dp, spanning 31dp to 34dp.
        canvas?.drawCircle(
            mCenterX!!, mCenterY!!,
            mRadius!! - mBackgroundPaint?.strokeWidth!! / 2, mBackgroundPaint!!
        )

        mBackgroundPaint!!.style = Paint.Style.FILL
        // With FILL style the width only shrinks the computed radius, giving a disc of 33.5dp in a
        // 68dp view, drawn over the inner part of the ring.
        mBackgroundPaint!!.strokeWidth = DeviceInfo.dipToPx(1f).toFloat()
        mBackgroundPaint!!.color = DeviceInfo.getColor(R.color.color_15c8c8c8)
        canvas?.drawCircle(
            mCenterX!!, mCenterY!!,
            mRadius!! - mBackgroundPaint?.strokeWidth!! / 2, mBackgroundPaint!!
        )

        if (isShowCenterDrawable) {
            // Offsetting by half the bitmap's width and height centres the icon; it keeps its
            // decoded pixel size and is not scaled to the radius.
            canvas?.drawBitmap(
                mBitmap!!, mCenterX!! - mBitmap?.width!! / 2f,
                mCenterY!! - mBitmap?.height!! / 2f, mBitmapPaint
            )
        }
    }

    /**
     * Uses postInvalidate, so it may be called off the UI thread; the new flag takes effect on the
     * next onDraw.
     */
    fun showCenterDrawable(isShowCenterDrawable: Boolean) {
        this.isShowCenterDrawable = isShowCenterDrawable
        postInvalidate()
    }
}
