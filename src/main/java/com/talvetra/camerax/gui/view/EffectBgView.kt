/*
 * Draws a gradient-filled circle with a light band near its bottom that carries a centred text
 * label. init builds the paints and applies a default two-colour gradient. onMeasure stores the
 * size that onDraw uses for the circle, the clip and the band. Everything is clipped to the
 * circle, so the band shows as a curved segment, and setCoverRectHeight slides it downward.
 */
package com.talvetra.camerax.gui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo

class EffectBgView:View{

    private var mGredientPaint:Paint?=null
    private var mTextPaint : Paint? = null
    private var mBottomWritePaint:Paint?=null
    private var mWhiteBgPaint:Paint?=null
    private var mCoverRecHeight = 0
    private var mWriteRecHeight = DeviceInfo.dipToPx(20f)

    private var mColors = IntArray(2)
    private var mEffectName = "大头"

    private var mWidth = 0
    private var mHeight = 0

    private var mContext: Context? = null



    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // mContext must be set before init, which dereferences it with !!.
        mContext = context
        init()
    }


    private fun init(){
        setWillNotDraw(false)
        mGredientPaint = Paint()
        mTextPaint = Paint()
        mBottomWritePaint = Paint()
        mColors[0] = Color.argb(255,255,145,0)
        mColors[1] = Color.argb(255,255,89,122)
        setGredientColor(mColors)

        mBottomWritePaint?.color = mContext!!.resources.getColor(R.color.color_d9ffffff)
        mBottomWritePaint?.isAntiAlias = true


        mTextPaint?.color = resources.getColor(R.color.color_000000)
        mTextPaint?.isAntiAlias = true
        mTextPaint?.textSize = DeviceInfo.dipToPx(9f).toFloat()
    }

    fun setCoverRectHeight(coverRecHeight:Int){
        mCoverRecHeight = coverRecHeight
        invalidate()
    }

    /**
     * This does not invalidate, so a new label appears on the next redraw.
     */
    fun setTextString(effectName:String){
        mEffectName = effectName
    }

    fun setGredientColor(colors:IntArray){
        // Before measurement mWidth is 0 and the linear gradient is used, which is the case when
        // init calls this. onMeasure does not reapply it, so the radial gradient takes over only
        // when this is called again after measurement.
        val lG = LinearGradient(left.toFloat(),0f,right.toFloat(),0f,colors,null,Shader.TileMode.MIRROR)

        if (mWidth>0){
            val rG = RadialGradient(mWidth / 2f,mHeight / 2f,mWidth / 2f,colors,null,Shader.TileMode.MIRROR)
            mGredientPaint?.setShader(rG)
            mGredientPaint?.isAntiAlias = true
        }else{
            mGredientPaint?.shader = lG
            mGredientPaint?.isAntiAlias = true
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
        mHeight = measuredHeight
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val path = Path()
        path.addCircle(mWidth / 2f,mHeight / 2f,mWidth / 2f,Path.Direction.CCW)
        canvas?.clipPath(path)

        canvas?.drawCircle(mWidth / 2f,mHeight / 2f,mWidth / 2f,mGredientPaint)


        val rect = Rect()
        // With mHeight 200, a 20dp band of 60 pixels and a cover height of 0, the band spans 140
        // to 200. A cover height of 30 moves it to 170 to 230, and the circle clip cuts off the
        // rest.
        rect.bottom = mHeight + mCoverRecHeight
        rect.left = 0
        rect.right = mWidth
        rect.top = mHeight- mWriteRecHeight + mCoverRecHeight
        canvas?.drawRect(rect,mBottomWritePaint)

        val fontMetricsInt = mTextPaint?.fontMetricsInt
        // This centres the text vertically in the band. With top 80, bottom 100, font top -10 and
        // font bottom 3, the baseline is (180 - 3 + 10) / 2 = 93.
        val baseLine = (rect.bottom + rect.top - fontMetricsInt!!.bottom - fontMetricsInt.top) / 2
        // Starting half the measured text width left of the band centre centres the label
        // horizontally.
        canvas?.drawText(mEffectName,rect.centerX().toFloat() - getWidthForTextSize() / 2,baseLine.toFloat(),mTextPaint)

    }

    fun getWidthForTextSize():Int{
        return mTextPaint?.measureText(mEffectName)!!.toInt()
    }
}
