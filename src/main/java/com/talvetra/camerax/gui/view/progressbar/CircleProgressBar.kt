package com.talvetra.camerax.gui.view.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A download ring: the arc from the top grows clockwise with the progress, 0 to 100.
 */
class CircleProgressBar : View {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mRect = RectF()
    private var mProgress = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.WHITE
    }

    fun setProgress(progress: Int) {
        mProgress = Math.max(0, Math.min(100, progress))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = Math.min(width, height) / 10f
        mPaint.strokeWidth = stroke
        mRect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(mRect, -90f, 360f * mProgress / 100, false, mPaint)
    }
}
