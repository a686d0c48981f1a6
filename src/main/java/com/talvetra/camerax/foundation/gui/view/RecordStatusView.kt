/*
 * Draws a round capture button whose look depends on a status number. Status 0 draws a filled
 * background disc with a ring, status 1 adds a centre disc, and status 2 puts a rounded square in
 * the centre instead. changeStatus stores the status and schedules a redraw, and updateStrokePaint
 * switches the ring between a dashed style and a solid one. onMeasure sets the centre point used
 * by every draw routine, and all sizes are dp values converted through DeviceInfo.dipToPx.
 */
package com.talvetra.camerax.foundation.gui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

class RecordStatusView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        mContext = context
        init()
    }

    //背景画笔
    private lateinit var mBackgroundPaint: Paint
    //描边画笔
    private lateinit var mStrokePaint: Paint
    //中间圆画笔
    private lateinit var mCenterCirclePaint: Paint

    /**
     * Used as the size for wrap_content sides and as the background disc diameter in every status.
     */
    private val DEFAULT_SIZE = DeviceInfo.dipToPx(68f)
    //中间圆直径
    private val CENTER_CIRCLE_SIZE = DeviceInfo.dipToPx(51f)
    //中间正方形四周的弧度
    private val mCenterRoundRectCorner = DeviceInfo.dipToPx(5f)

    //0: 拍照状态，1: 录制按下，2: 录制抬起
    var mCurrentStatus: Int = 0
        /**
         * Only code inside the class can write this; outside callers go through changeStatus so
         * that a redraw follows.
         */
        private set(value) {
            field = value
        }

    private var mCenterX = 0
    private var mCenterY = 0


    private val mCenterRoundRect = RectF()

    private var mContext: Context? = null

    private fun init() {
        mBackgroundPaint = Paint()
        mBackgroundPaint.apply {
            isAntiAlias = true
            color = DeviceInfo.getColor(R.color.color_15c8c8c8)
            style = Paint.Style.FILL
        }

        mStrokePaint = Paint()
        mStrokePaint.apply {
            isAntiAlias = true
            color = DeviceInfo.getColor(R.color.color_e6e6e6)
            style = Paint.Style.STROKE
            strokeWidth = DeviceInfo.dipToPx(3f).toFloat()
        }

        mCenterCirclePaint = Paint()
        mCenterCirclePaint.apply {
            isAntiAlias = true
            mBackgroundPaint.style = Paint.Style.FILL
            color = DeviceInfo.getColor(R.color.color_e20514)
        }
        mCurrentStatus = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //处理wrap_content
        var widthModel = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightModel = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // AT_MOST (wrap_content) sides take DEFAULT_SIZE whatever the parent's limit is; EXACTLY
        // and UNSPECIFIED sides keep the size from the spec.
        if (widthModel == MeasureSpec.AT_MOST && heightModel == MeasureSpec.AT_MOST) {
            widthSize = DEFAULT_SIZE
            heightSize = DEFAULT_SIZE
        } else if (widthModel == MeasureSpec.AT_MOST) {
            widthSize = DEFAULT_SIZE
        } else if (heightModel == MeasureSpec.AT_MOST) {
            heightSize = DEFAULT_SIZE
        }

        // Integer division: an odd side of 137 px puts the centre at 68, half a pixel off the true
        // middle.
        mCenterX = widthSize / 2
        mCenterY = heightSize / 2

        setMeasuredDimension(widthSize, heightSize)

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Any status other than 0, 1 or 2 draws nothing beyond the base View.
        when (mCurrentStatus) {
            0 -> drawToTakePhoneStatus(canvas)
            1 -> drawRecordRunningWithTouchDown(canvas)
            2 -> drawRecordRunningWithTouchUp(canvas)
        }

    }

    fun changeStatus(status: Int) {
        mCurrentStatus = status
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate()
    }


    //方向方式切换画笔
    fun updateStrokePaint(isFront: Boolean) {
        // Front gives a thinner 2 dp ring dashed 6 dp on, 3 dp off; otherwise the ring is solid, 3
        // dp wide, with another colour resource.
        if (isFront) {
            mStrokePaint.apply {
                color = DeviceInfo.getColor(R.color.color_e6e6e6)
                style = Paint.Style.STROKE
                pathEffect = DashPathEffect(floatArrayOf(DeviceInfo.dipToPx(6.0f).toFloat(), DeviceInfo.dipToPx(3.0f).toFloat()), 0f)
                strokeWidth = DeviceInfo.dipToPx(2f).toFloat()
            }
        } else {
            mStrokePaint.apply {
                color = DeviceInfo.getColor(R.color.color_cce6e6e6)
                style = Paint.Style.STROKE
                pathEffect = null
                strokeWidth = DeviceInfo.dipToPx(3f).toFloat()
            }
        }
        postInvalidate()
    }


    /**
     * 绘制拍照状态，一个白色灰色圆
     */
    private fun drawToTakePhoneStatus(canvas: Canvas?) {
        val backGroundRadius = DEFAULT_SIZE / 2f
        val strokeRadius = backGroundRadius
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), backGroundRadius, mBackgroundPaint)
        // The stroke is centred on the path, so the radius is reduced by half the stroke width to
        // keep the ring inside the disc; a 3 px stroke shrinks it by 1.5 px.
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), strokeRadius - mStrokePaint.strokeWidth / 2, mStrokePaint)
    }

    /**
     * 录制状态，按下
     * 灰色圆
     * 白色圆
     * 一个圆形
     */
    private fun drawRecordRunningWithTouchDown(canvas: Canvas?) {
        //背景灰色圆
        val backGroundRadius = DEFAULT_SIZE / 2f
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), backGroundRadius, mBackgroundPaint)

        //描边白色圆
        val strokeRadius = backGroundRadius
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), strokeRadius - mStrokePaint.strokeWidth / 2, mStrokePaint)

        //中间圆
        val centerRadius = CENTER_CIRCLE_SIZE / 2f
        // With a 51 dp centre disc and a 68 dp background, a band of about 8.5 dp stays visible
        // around it.
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), centerRadius, mCenterCirclePaint)

    }

    /**
     * 录制运行状态，抬起
     */
    private fun drawRecordRunningWithTouchUp(canvas: Canvas?) {
        //背景灰色圆
        val backGroundRadius = DEFAULT_SIZE / 2f
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), backGroundRadius, mBackgroundPaint)

        //描边画笔
        val strokeRadius = backGroundRadius
        canvas?.drawCircle(mCenterX.toFloat(), mCenterY.toFloat(), strokeRadius - mStrokePaint.strokeWidth / 2, mStrokePaint)

        //中间正方形
        val centerRectSideLen = DeviceInfo.dipToPx(13.5f)
        // The same RectF is rewritten on each draw instead of being allocated inside onDraw.
        mCenterRoundRect.left = (mCenterX - centerRectSideLen).toFloat()
        mCenterRoundRect.top = (mCenterY - centerRectSideLen).toFloat()
        mCenterRoundRect.right = (mCenterX + centerRectSideLen).toFloat()
        mCenterRoundRect.bottom = (mCenterY + centerRectSideLen).toFloat()
        // Both corner radii use mCenterRoundRectCorner (5 dp).
        canvas?.drawRoundRect(mCenterRoundRect, mCenterRoundRectCorner.toFloat(), mCenterRoundRectCorner.toFloat(), mCenterCirclePaint)

    }
}
