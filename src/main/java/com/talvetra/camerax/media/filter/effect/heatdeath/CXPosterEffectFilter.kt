/*
 * Composites a poster image and a generated caption strip over each frame, after the inherited
 * drawing. newTextureReady takes the filter size from the incoming source. It loads the poster
 * texture once from mPosterPath and rebuilds the caption texture whenever initSource or
 * changeSource has flagged a change. drawSub then enables alpha blending, draws the full-frame
 * poster quad and then the caption quad through the same attribute handles and texture unit, and
 * disables blending. The setters only record state and make no GL calls, so their effect appears
 * on the next newTextureReady.
 */
package com.talvetra.camerax.media.filter.effect.heatdeath

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Typeface
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.R
import com.talvetra.foundation.device.DeviceInfo
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CXPosterEffectFilter : a_2() {

    private var mPosterTexture: Int = 0
    private var mTextTexture: Int = 0

    private var mVertexCoordinateBb: ByteBuffer? = null
    private var mVertexCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateBb: ByteBuffer? = null
    private var mTextureCoordinateFb: FloatBuffer? = null

    private var mVertexCoordinateBbText: ByteBuffer? = null
    private var mVertexCoordinateFbText: FloatBuffer? = null
    private var mTextureCoordinateBbText: ByteBuffer? = null
    private var mTextureCoordinateFbText: FloatBuffer? = null

    private var mPosterPath: String = ""
    private var mTipText = ""

    /**
     * Full-frame quad in triangle-strip order, paired index by index with mTextureCoordinate,
     * where the bottom vertices get v = 1 and the top vertices v = 0.
     */
    private var mVertexCoordinate = floatArrayOf(
            -1f, -1f, // 左底
            -1f, 1f, // 左前
            1f, -1f, // 右底
            1f, 1f // 右前
    )
    private var mTextureCoordinate = floatArrayOf(
            0f, 1f, // 左底
            0f, 0f, // 左前
            1f, 1f, // 右底
            1f, 0f  // 右前
    )

    private var mVertexCoordinateText: FloatArray? = null
    private var mTextureCoordinateText: FloatArray? = null

    /**
     * The caption strip is given as fractions of the frame, with y growing downward, and mapped to
     * clip space by 2x - 1 and 1 - 2y. For example, x 0.029333333 gives -0.94133, x 0.96933335
     * gives 0.93867, y 0.77 gives -0.54 and y 0.87 gives -0.74, so the strip spans nearly the full
     * width in the lower part of the frame.
     */
    init {

        //文字区域
        val leftBottom = PointF(0.029333333f, 0.77f)
        val rightBottom = PointF(0.96933335f, 0.77f)
        val leftTop = PointF(0.029333333f, 0.87f)
        val rightTop = PointF(0.96933335f, 0.87f)

        mVertexCoordinateText = FloatArray(8)

        // Corners are written in the same order as the pairs in mTextureCoordinateText, so each
        // vertex gets the texture corner at the same index.
        mVertexCoordinateText!![0] = 2 * leftTop.x - 1
        mVertexCoordinateText!![1] = 1 - 2 * leftTop.y

        mVertexCoordinateText!![2] = 2 * leftBottom.x - 1
        mVertexCoordinateText!![3] = 1 - 2 * leftBottom.y

        mVertexCoordinateText!![4] = 2 * rightTop.x - 1
        mVertexCoordinateText!![5] = 1 - 2 * rightTop.y

        mVertexCoordinateText!![6] = 2 * rightBottom.x - 1
        mVertexCoordinateText!![7] = 1 - 2 * rightBottom.y

        mTextureCoordinateText = floatArrayOf(
                0f, 1f, // 左底
                0f, 0f, // 左前
                1f, 1f, // 右底
                1f, 0f  // 右前
        )
    }


    override fun drawSub() {
        super.drawSub()

        GLES20.glEnable(GLES20.GL_BLEND)
        // RGB is mixed by source alpha, while destination alpha becomes srcA + dstA * (1 - srcA).
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // The poster is drawn before the caption so the caption blends on top of it.
        passPosterShaderValue()
        drawPoster()

        passTextShaderValues()
        drawText()

        GLES20.glDisable(GLES20.GL_BLEND)

    }


    private fun passPosterShaderValue() {
        // A buffer is allocated only when missing or of the wrong size; with the fixed 8-float
        // arrays that is 32 bytes, allocated on the first frame and reused afterwards.
        if (mVertexCoordinateBb == null || mVertexCoordinateBb!!.capacity() != mVertexCoordinate.size * 4) {
            //一个float四个字节
            mVertexCoordinateBb = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4).order(ByteOrder.nativeOrder())
            mVertexCoordinateFb = mVertexCoordinateBb!!.asFloatBuffer()
        }
        mVertexCoordinateFb!!.put(mVertexCoordinate)
        // Rewinding after put makes GL read from the first float and makes the next frame's put
        // overwrite from the start.
        mVertexCoordinateFb!!.position(0)

        if (mTextureCoordinateBb == null || mTextureCoordinateBb!!.capacity() != mTextureCoordinate.size * 4) {
            mTextureCoordinateBb = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4).order(ByteOrder.nativeOrder())
            mTextureCoordinateFb = mTextureCoordinateBb!!.asFloatBuffer()
        }
        mTextureCoordinateFb!!.put(mTextureCoordinate)
        mTextureCoordinateFb!!.position(0)

        // Both passes share positionHandle, texCoordHandle and texture unit 0, so each pass must
        // bind its own buffers and texture right before its draw call.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFb)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPosterTexture)
        GLES20.glUniform1i(textureHandle, 0)
    }

    private fun drawPoster() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
    }

    private fun passTextShaderValues() {
        if (mVertexCoordinateBbText == null || mVertexCoordinateBbText!!.capacity() != mVertexCoordinateText!!.size * 4) {
            //一个float四个字节
            mVertexCoordinateBbText = ByteBuffer.allocateDirect(mVertexCoordinateText!!.size * 4).order(ByteOrder.nativeOrder())
            mVertexCoordinateFbText = mVertexCoordinateBbText!!.asFloatBuffer()
        }
        mVertexCoordinateFbText!!.put(mVertexCoordinateText)
        mVertexCoordinateFbText!!.position(0)

        if (mTextureCoordinateBbText == null || mTextureCoordinateBbText!!.capacity() != mTextureCoordinateText!!.size * 4) {
            mTextureCoordinateBbText = ByteBuffer.allocateDirect(mTextureCoordinateText!!.size * 4).order(ByteOrder.nativeOrder())
        }
        // Unlike the vertex view, the float view over the text texture buffer is recreated on
        // every call.
        mTextureCoordinateFbText = mTextureCoordinateBbText!!.asFloatBuffer()
        mTextureCoordinateFbText!!.put(mTextureCoordinateText)
        mTextureCoordinateFbText!!.position(0)

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFbText)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFbText)
        GLES20.glEnableVertexAttribArray(positionHandle)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextTexture)
        GLES20.glUniform1i(textureHandle, 0)
    }

    private fun drawText() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(textureHandle)
    }


    private fun createTextImage(): Bitmap {
        // The bitmap is 16 dp narrower than the filter and 25 dp tall. If dipToPx gave 3 px per
        // dp, a 720 px wide filter would yield a 672 x 75 bitmap with 42 px text.
        val width = width - DeviceInfo.dipToPx(8f) * 2
        val height = DeviceInfo.dipToPx(25f)
        val textSize = DeviceInfo.dipToPx(14f)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //画背景
        val bgPaint = Paint()
        bgPaint.setAntiAlias(true)
        bgPaint.setColor(DeviceInfo.getColor(R.color.color_e600000))
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), bgPaint)

        //画字
        val txtPaint = Paint()
        txtPaint.setAntiAlias(true)
        txtPaint.setColor(Color.RED)


        txtPaint.setShadowLayer(DeviceInfo.dipToPx(1f).toFloat(), DeviceInfo.dipToPx(3f).toFloat(), DeviceInfo.dipToPx(1f).toFloat(), Color.BLUE)
        txtPaint.setTypeface(Typeface.DEFAULT_BOLD)
        txtPaint.setTextSize(textSize.toFloat())


        // x approximates centring by treating each character as textSize/2 wide, using integer
        // division. With 672 px, 42 px text and four characters, x = 336 - 84 = 252; the baseline
        // is height/2 + textSize/3.
        canvas.drawText(mTipText, (width / 2 - mTipText.length * textSize / 2).toFloat(), (height / 2 + textSize / 3).toFloat(), txtPaint)

        return bitmap
    }


    private var isSourceChanged = false

    /**
     * The path is read only while mPosterTexture is 0, so calling this again after the poster has
     * loaded changes the caption but not the poster.
     */
    fun initSource(path: String, tip: String) {
        this.mPosterPath = path
        this.mTipText = tip
        isSourceChanged = true
    }

    fun changeSource(tip: String) {
        this.mTipText = tip
        isSourceChanged = true
    }

    override fun newTextureReady(texture: Int, source: b_2?, isNew: Boolean) {
        //创建海报
        setWidth(source!!.width)
        setHeight(source.height)

        // The poster is decoded and uploaded only once, and only when a path has been given.
        if (!TextUtils.isEmpty(mPosterPath) && mPosterTexture == 0) {
            val bitmap = MMFrameInfo()
            ImageUtils.decodeMMCVImage(bitmap, mPosterPath)
            mPosterTexture = TextureHelper.bitmapToTexture(bitmap)
        }


        // 创建纹理图片
        if (mTextTexture == 0 || isSourceChanged) {
            val bitmap = createTextImage()
            // The old caption texture is deleted before it is replaced. On the first pass its name
            // is 0, which glDeleteTextures ignores.
            GLES20.glDeleteTextures(1, intArrayOf(mTextTexture), 0)
            mTextTexture = project.android.imageprocessing.c.b_2.a(bitmap)
            bitmap.recycle()
            // Clearing the flag limits the rebuild to once per initSource or changeSource call.
            isSourceChanged = false
        }

        super.newTextureReady(texture, source, isNew)

    }
}
