/*
 * Draws a strip whose right square of mMinWidth holds an icon over its own background, with a
 * vertical line and right-aligned tip text to its left, and can slide the text out and back.
 * Callers set content with updateTip, which also resets the width to the collapsed size, then call
 * performTipAnimation, which hands work to a main-looper Handler. The show step grows
 * mCurrentWidth over 300 ms and queues the hide step 1300 ms later; the hide step shrinks it
 * again. onMeasure reports mCurrentWidth when the width is wrap_content, so each animation frame
 * calls requestLayout. Clicks toggle isTipOpen and notify the listener only while canClick is
 * true, which the show step clears and only updateTip or the end of the hide step sets.
 */
package com.talvetra.camerax.gui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

/**
 * 功能提示view，可展开显示提示文字
 */
class FunctionTipView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, -1)

    /**
     * The body runs after every property initializer, so mLineWidth is already in pixels when
     * initPaint uses it as the stroke width.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        initPaint()
        initEvent()
    }

    /**
     * Collapsed width and also the side of the icon square; onDraw splits the view at width -
     * mMinWidth.
     */
    private var mMinWidth = DeviceInfo.dipToPx(37F)
    private var mMinHeight = DeviceInfo.dipToPx(37F)
    /**
     * Stays 0 until updateTip sets it, so a wrap_content width measures as 0 before any tip is
     * set.
     */
    private var mCurrentWidth = 0
    /**
     * Gap between the text's right edge and the icon area; the expanded width adds it on both
     * sides of the text.
     */
    private var mTextPadding = DeviceInfo.dipToPx(10F)
    private var mLineHeight = DeviceInfo.dipToPx(20F)
    private var mLineWidth = DeviceInfo.dipToPx(2F)
    private var mTipContent = ""
    private var mLinePaint: Paint? = null
    private var mTextPaint: Paint? = null
    private var mBitmapPaint: Paint? = null
    private var mTipContentBgPaint: Paint? = null
    private var mTipImgBgPaint: Paint? = null
    private var mTipBitmap: Bitmap? = null
    /**
     * Message codes that mHandle dispatches to the show or hide step.
     */
    private var TYPE_SHOW_ANIMATION = 0
    private var TYPE_REVERSE_ANIMATION = 1
    private var isTipOpen = false// 提示是否被点开
    /**
     * Starts false, so clicks are ignored until updateTip has run once.
     */
    private var canClick = false // 是否允许点击（tip动画进行中不可点击）

    private var mAnimator: ValueAnimator? = null


    private var mListener: IFunctionTipViewListener? = null

    fun setListener(listener: IFunctionTipViewListener) {
        mListener = listener
    }

    /**
     * 跟新open状态
     */
    fun updateOpenState(isOpen: Boolean) {
        // Changes only the flag, with no redraw or listener call; the next accepted click toggles
        // from this value.
        isTipOpen = isOpen
    }


    private fun initPaint() {
        mTipImgBgPaint = Paint()
        mTipImgBgPaint?.isAntiAlias = true
        mTipImgBgPaint?.color = DeviceInfo.getColor(R.color.color_000000)

        mTipContentBgPaint = Paint()
        mTipContentBgPaint?.isAntiAlias = true
        mTipContentBgPaint?.color = DeviceInfo.getColor(R.color.color_000000)

        mLinePaint = Paint()
        mLinePaint?.isAntiAlias = true
        mLinePaint?.color = DeviceInfo.getColor(R.color.color_aa030f)
        mLinePaint?.strokeWidth = mLineWidth.toFloat()

        mBitmapPaint = Paint()
        mBitmapPaint?.isAntiAlias = true

        mTextPaint = Paint()
        mTextPaint?.isAntiAlias = true
        mTextPaint?.textSize = DeviceInfo.dipToPx(15F).toFloat()
        mTextPaint?.color = DeviceInfo.getColor(R.color.color_ffffff)
        mTextPaint?.isFakeBoldText = true
    }

    private fun initEvent() {
        // A click only flips the flag and calls the listener; it starts no animation here.
        setOnClickListener {
            // 如果在动画过程中点击事件过滤
            if (!canClick) return@setOnClickListener
            if (isTipOpen) {
                isTipOpen = false
                mListener?.onTipClose()
            } else {
                isTipOpen = true
                mListener?.onTipOpen()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 重写onMeasure方法，设置wrap_content的模式
        // 当宽或者高设为wrap_content时的实际大小。
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var w = widthSize
        var h = heightSize
        // Only AT_MOST (wrap_content) sides use the internal sizes; EXACTLY and UNSPECIFIED keep
        // the spec size. At density 2, mMinWidth is 74 px, so a 100 px text with 20 px padding
        // expands to 100 + 40 + 74 = 214 px.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            w = mCurrentWidth
            h = mMinHeight
        } else if (widthMode == MeasureSpec.AT_MOST) {
            w = mCurrentWidth
        } else if (heightMode == MeasureSpec.AT_MOST) {
            h = mMinHeight
        }
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // When the view is collapsed to mMinWidth, the left background rectangle has zero width
        // and only the icon square shows.
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        // 左边内容背景
        canvas?.drawRect(0F, 0F, width - mMinWidth, height, mTipContentBgPaint!!)

        // 右边tip图标背景
        canvas?.drawRect(width - mMinWidth, 0F, width, height, mTipImgBgPaint!!)

        // 图标
        if (mTipBitmap != null && !mTipBitmap!!.isRecycled) {
            // The bitmap is drawn at its own size from the top-left of the icon square, without
            // scaling.
            canvas?.drawBitmap(mTipBitmap!!, width - mMinWidth, 0F, mBitmapPaint!!)
        }

        // 条纹线
        canvas?.drawLine(
            width - mMinWidth - mLinePaint!!.strokeWidth,
            (measuredHeight / 2 - mLineHeight / 2).toFloat(),
            width - mMinWidth - mLinePaint!!.strokeWidth,
            (measuredHeight / 2 + mLineHeight / 2).toFloat(),
            mLinePaint!!
        )

        // 文字
        val fontMetrics = mTextPaint!!.getFontMetrics()
        // Moves the baseline so the glyph box from top to bottom is centred: with height 74, top
        // -16 and bottom 4, the result is 37 + 8 - 2 = 43.
        val textStartY = height / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2
        // The text ends mTextPadding left of the icon area, so while the view is narrow its start
        // lies at negative x and only the right part shows.
        canvas?.drawText(
            mTipContent,
            width - mMinWidth - mTextPadding - mTextPaint!!.measureText(mTipContent),
            textStartY,
            mTextPaint!!
        )
    }

    /**
     * Recycles the previous bitmap before decoding the new one and does not invalidate; updateTip
     * posts the redraw.
     */
    fun updateTipImg(res: Int) {
        mTipBitmap?.recycle()
        val resources = DeviceInfo.getResources()
        mTipBitmap = BitmapFactory.decodeResource(resources, res)
    }

    // 更新背景颜色
    fun updateTipBg(color: Int) {
        // Invalidates only when the colour really changes.
        if (mTipImgBgPaint!!.color != color) {
            mTipImgBgPaint!!.color = color
            postInvalidate()
        }
    }


    // 更新tip内容
    fun updateTip(content: String, resId: Int) {
        // Resets to the collapsed, closed, clickable state without animating; performTipAnimation
        // must be called separately.
        updateTipImg(resId)
        mTipContent = content
        mCurrentWidth = mMinWidth
        canClick = true
        isTipOpen = false
        requestLayout()
        postInvalidate()
    }

    /**
     * Bound to the main looper, so both animation steps run on the UI thread whichever thread
     * calls performTipAnimation.
     */
    private val mHandle = Handler(Looper.getMainLooper(),
        Handler.Callback { msg ->
            if (msg.what == TYPE_SHOW_ANIMATION) {
                showTipAnimation()
            } else if (msg.what == TYPE_REVERSE_ANIMATION) {
                hideTipAnimation()
            }
            true
        })

    /**
     * 执行tip动画
     */
    fun performTipAnimation() {
        mHandle.sendEmptyMessage(TYPE_SHOW_ANIMATION)
    }

    /**
     * tip 动画显示效果
     */
    private fun showTipAnimation() {
        // If an animation is already running, the call returns and no new hide is queued.
        if (null != mAnimator && mAnimator!!.isRunning) return
        canClick = false
        // Animates only the extra width: text width plus padding on both sides, from 0 to full.
        mAnimator = ValueAnimator.ofFloat(
            0F,
            (mTextPaint!!.measureText(mTipContent) + mTextPadding * 2).toFloat()
        )
        mAnimator!!.addUpdateListener { animation ->
            val width = animation!!.animatedValue as Float
            // Adding mMinWidth keeps the icon square visible throughout; requestLayout makes
            // onMeasure pick up the new width on each frame.
            mCurrentWidth = width.toInt() + mMinWidth
            requestLayout()
            postInvalidate()
        }
        mAnimator!!.duration = 300
        mAnimator!!.start()
        // Hide is queued 1300 ms after the 300 ms expansion starts, so the text stays fully open
        // for about one second.
        mHandle.sendEmptyMessageDelayed(TYPE_REVERSE_ANIMATION, 1300)
    }

    /**
     * tip 动画隐藏效果
     */
    private fun hideTipAnimation() {
        // Returns without collapsing while another animation is running.
        if (null != mAnimator && mAnimator!!.isRunning) return
        mAnimator = ValueAnimator.ofFloat(
            (mTextPaint!!.measureText(mTipContent) + mTextPadding * 2).toFloat(),
            0F
        )
        mAnimator!!.addUpdateListener { animation ->
            val width = animation!!.animatedValue as Float
            mCurrentWidth = width.toInt() + mMinWidth
            requestLayout()
            postInvalidate()
        }
        // Clicks stay blocked from the start of the show step until this collapse ends.
        mAnimator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // 动画结束时释放先
                canClick = true
                mAnimator?.removeAllUpdateListeners()
            }
        })
        mAnimator!!.duration = 300
        mAnimator!!.start()
    }

    /**
     * Releases the bitmap, drops the animator and its update listeners, and removes pending
     * Handler messages, including a queued hide.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mTipBitmap?.recycle()
        mTipBitmap = null
        mAnimator?.removeAllUpdateListeners()
        mAnimator = null
        mHandle.removeCallbacksAndMessages(null)
    }
}
