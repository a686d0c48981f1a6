/*
 * Circular indicator for switching effects: a translucent white disc with a gradient circle drawn
 * over it, either as a ring in STYLE_STROKE or as a smaller filled disc in STYLE_FILL. onMeasure
 * sets the size, centre and radius and rebuilds the gradient shader for the measured size, and
 * onDraw reads those values, so a measure pass must come first. switchStyle stores a new mode and
 * redraws only when the style actually changes.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 *  <p>
 *  用于切换特效的View
 *  <p>
 */
class CXSwitchView : View {
    /**
     * Side length in pixels used for any dimension measured in AT_MOST mode.
     */
    private val DEFAULT_SIZE = DeviceInfo.dipToPx(40f)
    private var mBackgroundPaint: Paint? = null
    private var mCirclePaint: Paint? = null
    private var mCenterX: Float? = 0f
    private var mCenterY: Float? = 0f
    private var mRadius: Float? = 0f
    /**
     * switchStyle stores any Int, but onDraw draws the gradient circle only for the two
     * SwitchStyle values; any other value leaves just the background disc.
     */
    private var mCurrentStyle: Int = SwitchStyle.STYLE_STROKE
    /**
     * Rebuilt by initShader after every measure and null until the first one.
     */
    private var mGradientShader: LinearGradient? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Int constants that switchStyle accepts and getSwitchStyle returns.
     */
    object SwitchStyle {
        val STYLE_STROKE = 0 //镂空
        val STYLE_FILL = 1 //实心
    }

    private fun init() {
        mBackgroundPaint = Paint()
        mBackgroundPaint!!.isAntiAlias = true
        mBackgroundPaint!!.style = Paint.Style.FILL
        mBackgroundPaint!!.color = resources.getColor(R.color.color_33ffffff)

        mCirclePaint = Paint()
        mCirclePaint!!.isAntiAlias = true
        mCirclePaint!!.style = Paint.Style.STROKE
        mCirclePaint!!.strokeWidth = DeviceInfo.dipToPx(3f).toFloat()
    }

    /**
     *  切换样式
     */
    fun switchStyle(style: Int) {
        // Returning early on an unchanged style avoids a needless redraw; invalidate must be
        // called on the UI thread.
        if (mCurrentStyle == style)
            return
        mCurrentStyle = style
        invalidate()
    }

    /**
     *  获取当前样式<br/>
     *  [SwitchStyle.STYLE_FILL]<br/>
     *  [SwitchStyle.STYLE_STROKE]
     */
    fun getSwitchStyle(): Int {
        return mCurrentStyle
    }

    private fun initShader() {
        val shaderColors = intArrayOf(
            resources.getColor(R.color.color_ff73d4),
            resources.getColor(R.color.color_ff597a),
            resources.getColor(R.color.color_ff9100)
        )
        val shaderPisitions = floatArrayOf(0.0f, 0.5f, 1.0f)

        // The gradient runs diagonally from the top-left to the bottom-right corner, with the
        // three colours at the start, middle and end, and MIRROR reflects it beyond that span; it
        // reads the measured size, so it must run after setMeasuredDimension.
        val w = measuredWidth.toFloat()
        val h = measuredHeight.toFloat()
        mGradientShader = LinearGradient(0f, 0f, w, h, shaderColors, shaderPisitions, Shader.TileMode.MIRROR)
    }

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

        setMeasuredDimension(widthSize, heightSize)
        // Placed after setMeasuredDimension so initShader sees the new size; each measure pass
        // allocates a new gradient.
        initShader()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The background disc uses the full radius, so in ring mode the ring's outer edge lines up
        // with it.
        canvas?.drawCircle(mCenterX!!, mCenterY!!, mRadius!!, mBackgroundPaint!!)
        // Assigned on every draw so a gradient rebuilt by a later measure is used.
        mCirclePaint!!.shader = mGradientShader

        if (mCurrentStyle == SwitchStyle.STYLE_STROKE) {
            mCirclePaint!!.style = Paint.Style.STROKE
            // Inset by half of the 3dp stroke: in a 40dp view the 20dp radius places the ring at
            // 18.5dp, spanning 17dp to 20dp.
            val radius = mRadius!! - mCirclePaint?.strokeWidth!! / 2
            canvas?.drawCircle(mCenterX!!, mCenterY!!, radius, mCirclePaint!!)
        } else if (mCurrentStyle == SwitchStyle.STYLE_FILL) {
            mCirclePaint!!.style = Paint.Style.FILL
            // The filled disc uses two thirds of the radius, about 13.3dp in a 40dp view, leaving
            // a ring of the background disc visible around it.
            val radius = mRadius!! * 2 / 3
            canvas?.drawCircle(mCenterX!!, mCenterY!!, radius, mCirclePaint!!)
        }
    }
}
