/*
 * Draws a cartoon image as the frame and blends a text picture over it, fitted into a dialogue
 * box. changeType stores the bean (and optionally the image path) and clears isInit. The next
 * newTextureReady then runs initSources, which decodes the image into mCartoonImageTexture,
 * renders the text into a bitmap, uploads it as mCartoonTextTexture and sets isInit. The parent
 * always receives mCartoonImageTexture instead of the incoming texture. passShaderValues sets up
 * the base pass, and drawSub adds the blended text quad only once isInit is true; destroy deletes
 * both textures and clears isInit.
 */
package com.talvetra.camerax.media.filter.effect.cartoon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.opengl.GLES20
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.Size

import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.dorviria.mcamera.util.TextureHelper

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CartoonTextFilter : a_2() {

    /**
     * Read with !! in drawSub, which is reached only after initSources has set isInit, and
     * initSources returns early while this is null.
     */
    private var mCartoonTextBean: CartoonTextBean? = null

    /**
     * Only the two-argument changeType sets this; while it is empty, initSources returns before
     * doing anything, so nothing is drawn over the frame.
     */
    private var mCartoonPath: String = ""

    /**
     * False means the textures must be rebuilt on the next newTextureReady, and it keeps drawSub
     * from drawing the overlay.
     */
    private var isInit = false

    private var mStaticLayout: StaticLayout? = null

    //    设置顶点坐标, 纹理坐标
    //    顶点矩阵
    private var mVertexCoordinate = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    )
    //    纹理矩阵
    private var mTextureCoordinate = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    )

    /**
     * Used only by passShaderValues for the base pass; the v axis is flipped, so vertex (-1,-1)
     * samples texture (0,1).
     */
    private var mTextureImageCoordinate = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    )

    /**
     * Direct buffers in native order, 4 bytes per float, are allocated on first use and refilled
     * on every draw.
     */
    private var mVertexFloatBuffer: FloatBuffer? = null

    private var mTextureFloatBuffer: FloatBuffer? = null

    private var mTextureImageFloatBuffer: FloatBuffer? = null

    /**
     * Zero means no texture exists yet: initSources creates one on the first pass and afterwards
     * loads new pixels into the same name.
     */
    private var mCartoonImageTexture = 0

    private var mCartoonTextTexture = 0

    /**
     * Size of the last text bitmap; initCartoonVertexCoordinate dereferences it with !!, so it
     * must be set before isInit becomes true.
     */
    private var textImageSize: Size? = null

    /**
     * Keeps the previous mCartoonPath, so the image is decoded again from the old path on the next
     * frame.
     */
    fun changeType(bean: CartoonTextBean) {
        mCartoonTextBean = bean
        isInit = false
    }

    fun changeType(bean: CartoonTextBean, path: String) {
        mCartoonTextBean = bean
        mCartoonPath = path
        isInit = false
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
    }

    /**
     * Rebinds position and texture attributes on every call, because drawSub re-points the same
     * handles to its own buffers.
     */
    override fun passShaderValues() {

        if (mTextureImageFloatBuffer == null) {
            mTextureImageFloatBuffer = ByteBuffer.allocateDirect(mTextureImageCoordinate.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }

        mTextureImageFloatBuffer!!.run {
            clear()
            put(mTextureImageCoordinate)
            flip()
        }

        renderVertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices.get(curRotation).position(0)
        mTextureImageFloatBuffer?.let {
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, it)
        }
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)
    }

    /**
     * Runs the parent draw first, then draws the text quad on top with blending.
     */
    override fun drawSub() {
        super.drawSub()

        if (!isInit) {
            return
        }
        //        1. 设置颜色混合方式
        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour uses source alpha; the destination alpha is kept as ONE plus the remaining
        // coverage, so transparent text pixels leave the frame alpha unchanged.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
                GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        //        2. 初始化顶点矩阵
        if (!initCartoonVertexCoordinate(mCartoonTextBean!!)) {
            // Blending is switched off on this path as well, so the state does not leak into later
            // filters.
            GLES20.glDisable(GLES20.GL_BLEND)
            return
        }
        //        3.传入贴图的文理ID
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCartoonTextTexture)
        // The same sampler uniform is pointed at unit 1, so the second draw samples the text
        // texture.
        GLES20.glUniform1i(textureHandle, 1)
        //        4.传入顶点坐标
        if (mVertexFloatBuffer == null) {
            mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }
        mVertexFloatBuffer?.run {
            clear()
            put(mVertexCoordinate)
            flip()

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, this)
            GLES20.glEnableVertexAttribArray(positionHandle)
        }

        if (mTextureFloatBuffer == null) {
            mTextureFloatBuffer = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer()
        }

        //        5.传入纹理坐标
        mTextureFloatBuffer?.run {
            clear()
            put(mTextureCoordinate)
            flip()

            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, this)
            GLES20.glEnableVertexAttribArray(texCoordHandle)
        }

        // Four vertices in strip order: bottom-left, bottom-right, top-left, top-right.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        disableDrawArray()

        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Fits the text image inside the dialogue box while keeping its aspect ratio, centres it on
     * the axis with spare room, then converts pixel corners into normalized device coordinates
     * relative to the bean's overall size.
     */
    private fun initCartoonVertexCoordinate(cartoonTextBean: CartoonTextBean): Boolean {
        // 动态创建四个点坐标
        var newSize: Size
        if (cartoonTextBean.dialogue.width / cartoonTextBean.dialogue.height
                <= textImageSize!!.width / textImageSize!!.height) {
            var scale = cartoonTextBean.dialogue.width / textImageSize!!.width
            newSize = Size(cartoonTextBean.dialogue.width.toInt(),
                    (scale * textImageSize!!.height).toInt())
        } else {
            var scale = cartoonTextBean.dialogue.height / textImageSize!!.height
            newSize = Size((scale * textImageSize!!.width).toInt(),
                    cartoonTextBean.dialogue.height.toInt())
        }

        var point = PointF(cartoonTextBean.dialogue.x, cartoonTextBean.dialogue.y)
        // If the fitted height is smaller than the box, the top moves down by half the gap, e.g.
        // box height 100 and fitted height 60 gives y + 20.
        if (cartoonTextBean.dialogue.height > newSize.height) {
            point.y = (cartoonTextBean.dialogue.y + (cartoonTextBean.dialogue.height - newSize.height) / 2.0).toFloat()
        }
        if (cartoonTextBean.dialogue.width > newSize.width) {
            point.x = (cartoonTextBean.dialogue.x + (cartoonTextBean.dialogue.width - newSize.width) / 2.0).toFloat()
        }
        val leftTop = PointF(point.x / cartoonTextBean.size.width,
                point.y / cartoonTextBean.size.height)
        val rightTop = PointF((point.x + newSize.width) / cartoonTextBean.size.width,
                point.y / cartoonTextBean.size.height)
        val leftBottom = PointF(point.x / cartoonTextBean.size.width,
                (point.y + newSize.height) / cartoonTextBean.size.height)
        val rightBottom = PointF((point.x + newSize.width) / cartoonTextBean.size.width,
                (point.y + newSize.height) / cartoonTextBean.size.height)

        // Example: box 200x100 at (50,80) in a 400x800 size gives leftTop (0.125,0.1) ->
        // (-0.75,0.8) and rightBottom (0.625,0.225) -> (0.25,0.55); y is inverted because pixel
        // rows grow downward.
        mVertexCoordinate[0] = 2 * leftBottom.x - 1
        mVertexCoordinate[1] = 1 - 2 * leftBottom.y
        mVertexCoordinate[2] = 2 * rightBottom.x - 1
        mVertexCoordinate[3] = 1 - 2 * rightBottom.y
        mVertexCoordinate[4] = 2 * leftTop.x - 1
        mVertexCoordinate[5] = 1 - 2 * leftTop.y
        mVertexCoordinate[6] = 2 * rightTop.x - 1
        mVertexCoordinate[7] = 1 - 2 * rightTop.y
        return true
    }

    /**
     * Renders the bean text in opaque black into a bitmap the size of the dialogue box. The font
     * shrinks until the text fits the height, and the text block is centred.
     */
    private fun createTextImage(cartoonTextBean: CartoonTextBean): Bitmap {
        val width = cartoonTextBean.dialogue.width.toInt()
        val height = cartoonTextBean.dialogue.height.toInt()
        val fontSize = cartoonTextBean.dialogue.font
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.color = -0x1000000
        // Starts 5 above the requested size, so the first loop pass lays the text out at exactly
        // the requested font size.
        textPaint.textSize = fontSize.toFloat() + 5
        // 逐步缩小字号, 直到文字高度不超过对话框高度
        do {
            // Shrinks in steps of 5 and rebuilds the layout until its height is no more than the
            // bitmap height.
            textPaint.textSize = textPaint.textSize - 5
            mStaticLayout = StaticLayout(cartoonTextBean.defaultX, textPaint,
                    canvas.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f,
                    false)
        } while (mStaticLayout!!.height > height)

        var textContentWidthMax = 0f
        for (i in 0 until mStaticLayout!!.lineCount) {
            textContentWidthMax = Math.max(textContentWidthMax, mStaticLayout!!.getLineMax(i))
        }

        // The layout spans the full canvas width with normal alignment, so shifting by half the
        // unused width of the widest line centres the block.
        canvas.translate((width - textContentWidthMax) / 2, (height - mStaticLayout!!.height) / 2f)

        mStaticLayout!!.draw(canvas)
        return bitmap
    }

    private fun initSources() {

        // Returning here leaves isInit false, so the whole check runs again on every frame until
        // the inputs are ready.
        if (mCartoonTextBean == null || TextUtils.isEmpty(mCartoonPath)) {
            return
        }

        // Setup also waits until face detection parameters are available.
        if (FilterConfigHelper.getInstance().getFaceDetectCompleteParameters()
                        .isEmpty()) {
            return
        }

        val frameInfo = MMFrameInfo()

        ImageUtils.decodeMMCVImage(frameInfo, mCartoonPath)

        if (mCartoonImageTexture == 0) {
            mCartoonImageTexture = TextureHelper.bitmapToTexture(frameInfo)
        } else {
            TextureHelper.loadDataToTexture(mCartoonImageTexture, frameInfo)
        }

        val bitmap = createTextImage(mCartoonTextBean!!)
        textImageSize = Size(bitmap.width, bitmap.height)

        // Frees the previous text texture before uploading the new one; on the first call the name
        // is 0, which GL ignores.
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonTextTexture), 0)
        mCartoonTextTexture = project.android.imageprocessing.c.b_2.a(bitmap)

        bitmap.recycle()

        isInit = true
    }

    /**
     * Builds the sources lazily on the first frame after a change, then forwards the cartoon image
     * texture instead of the one received.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(mCartoonImageTexture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonImageTexture), 0)
        // Names are reset to 0 so that a later initSources creates fresh textures instead of
        // loading into deleted ones.
        mCartoonImageTexture = 0
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonTextTexture), 0)
        mCartoonTextTexture = 0
        isInit = false
    }
}
