/*
 * Custom view whose size follows the default View measuring rules and whose drawing goes through
 * the base View; init prepares a filled, anti-aliased paint and a separate Canvas.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class EffectCircleView : View{

    /**
     * Created in init with no bitmap attached and kept apart from the canvas that onDraw receives.
     */
    private var mCanvas : Canvas? = null
    private var mPaint: Paint? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        init()
    }

    private fun init() {
        mCanvas = Canvas()
        mPaint = Paint()
        mPaint!!.style = Paint.Style.FILL
        mPaint!!.isAntiAlias = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val path = Path()
    }


}
