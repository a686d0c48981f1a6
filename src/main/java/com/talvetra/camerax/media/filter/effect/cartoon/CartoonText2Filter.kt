/*
 * Composites a text box described by a CartoonTextBean over a background image loaded from a file
 * path, inside an OpenGL filter chain. When a frame arrives before setup is done, initSources
 * decodes the background into one texture, renders the bean's text into a bitmap the size of its
 * dialogue box and uploads that as a second texture. The background texture is then handed on in
 * place of the incoming frame. drawSub lets the base class draw first, then blends the text
 * texture into the dialogue box's place using vertices computed from the bean. isInit is the
 * shared gate: changeType and destroy clear it so the next frame rebuilds both textures.
 */
package com.talvetra.camerax.media.filter.effect.cartoon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.c.b_2

class CartoonText2Filter : a_2() {

    /** 创建顶点buffer  */
    private var mVertexFloatBuffer: FloatBuffer? = null
    /** 创建输入图 buffer  */
    private var mTextureImageFloatBuffer: FloatBuffer? = null
    /** 创建创建图(漫画文字)  */
    private var mTextureFloatBuffer: FloatBuffer? = null

    /**
     * Set only at the end of a successful initSources; drawSub skips the text pass while it is
     * false.
     */
    private var isInit = false
    private var mCartoonTextBean: CartoonTextBean? = null

    /**
     * Holds the layout from the last createTextImage call and is read only inside that method.
     */
    private var mStaticLayout: StaticLayout? = null

    /**
     * 0 means no texture yet; initSources creates one on first use and only reloads pixel data
     * into it afterwards.
     */
    private var mCartoonImageTexture = 0
    //漫画文字图水印
    private var mCartoonTextTexture = 0

    /** 添加背景图path  */
    private var mCartoonPath: String? = null
    /**
     * Pixel size of the last text bitmap; initCartoonVertexCoordinate dereferences it, which is
     * valid only because drawSub checks isInit first.
     */
    private var textImageSize : Size? = null

    init {
        mCartoonPath = ""
    }

    //设置顶点坐标
    private var mVertexCoordinate = floatArrayOf(
        -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f
    )

    //对应纹理坐标 (包含创意图)
    private var mTextureCoordinate = floatArrayOf(
        0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    //对应纹理坐标 (包含实际图片)
    private var mTextureImageCoordinate = floatArrayOf(
        0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * @param bean  水印文字
     * */
    fun changeType(bean: CartoonTextBean) {
        this.mCartoonTextBean = bean
        this.isInit = false
    }

    /**
     * Also replaces the background path, while the one-argument overload keeps the previous path.
     */
    fun changeType(bean: CartoonTextBean, path: String) {
        this.mCartoonTextBean = bean
        this.mCartoonPath = path
        this.isInit = false
    }


    override fun initShaderHandles() {
        super.initShaderHandles()
    }

    override fun passShaderValues() {
        if (mTextureImageFloatBuffer == null) {
            mTextureImageFloatBuffer = ByteBuffer.allocateDirect(mTextureImageCoordinate.size * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        }

        // The buffer is allocated once and refilled on every call; clear, put and flip leave
        // position 0 and limit 8, so GL reads all four coordinate pairs from the start.
        mTextureImageFloatBuffer!!.clear()
        mTextureImageFloatBuffer!!.put(mTextureImageCoordinate)
        mTextureImageFloatBuffer!!.flip()


        //渲染材质 ,通过glsl
        renderVertices.position(0)
        GLES20.glVertexAttribPointer(
            positionHandle, 2,
            GLES20.GL_FLOAT, false, 8,
            renderVertices
        )
        GLES20.glEnableVertexAttribArray(positionHandle)
        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle, 2, GLES20.GL_FLOAT,
            false, 8, mTextureImageFloatBuffer
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // The input texture stays on unit 0, and the text pass in drawSub uses unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)
    }


    override fun drawSub() {
        super.drawSub()

        //渲染创意图
        if (!isInit)
            return

        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour is src*srcAlpha + dst*(1-srcAlpha) and alpha is srcAlpha + dstAlpha*(1-srcAlpha),
        // so transparent parts of the text bitmap leave the frame underneath visible.
        GLES20.glBlendFuncSeparate(
            GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
            GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA
        )
        val cartoonTextBean = mCartoonTextBean!!
        val initVertex = initCartoonVertexCoordinate(cartoonTextBean)
        if (!initVertex) {
            GLES20.glDisable(GLES20.GL_BLEND)
            return
        }
        // The sampler uniform is repointed to unit 1, so unit 0's binding is left untouched.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCartoonTextTexture)
        GLES20.glUniform1i(textureHandle, 1)

        if (mVertexFloatBuffer == null) {
            mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
        }

        mVertexFloatBuffer!!.clear()
        mVertexFloatBuffer!!.put(mVertexCoordinate)
        mVertexFloatBuffer!!.flip()

        GLES20.glVertexAttribPointer(
            positionHandle, 2, GLES20.GL_FLOAT,
            false, 8, mVertexFloatBuffer
        )
        GLES20.glEnableVertexAttribArray(positionHandle)

        if (mTextureFloatBuffer == null) {
            mTextureFloatBuffer = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()
        }

        mTextureFloatBuffer!!.clear()
        mTextureFloatBuffer!!.put(mTextureCoordinate)
        mTextureFloatBuffer!!.flip()

        GLES20.glVertexAttribPointer(
            texCoordHandle, 2, GLES20.GL_FLOAT,
            false, 8, mTextureFloatBuffer
        )

        GLES20.glEnableVertexAttribArray(texCoordHandle)
        // The four strip vertices form the quad in the order bottom-left, bottom-right, top-left,
        // top-right written by initCartoonVertexCoordinate, each paired with mTextureCoordinate in
        // that order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        disableDrawArray()
        // Blending is switched off again so later passes draw opaque.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    private fun initCartoonVertexCoordinate(bean: CartoonTextBean): Boolean {
        var scaleSize : Size?= null
        // Fits the text image inside the dialogue box keeping its aspect ratio. A box that is
        // relatively narrower is limited by width, otherwise by height. For a 200x100 box and a
        // 200x100 image, the width branch gives ratio 1 and a 200x100 size.
        if (bean.dialogue.width/bean.dialogue.height <= textImageSize!!.width/textImageSize!!.height) {
            //文字框宽度与文字图宽度的比例
            val textScaleWidthRatio :Float = (bean.dialogue.width / textImageSize!!.width)
            scaleSize = Size(bean.dialogue.width.toInt(),(textImageSize!!.height * textScaleWidthRatio).toInt())
        } else {
            val textScaleHeightRatio :Float = (bean.dialogue.height / textImageSize!!.height)
            scaleSize = Size((textImageSize!!.width * textScaleHeightRatio).toInt(),bean.dialogue.height.toInt())
        }
        val textLeftTopPoint = PointF(bean.dialogue.x.toFloat(),bean.dialogue.y.toFloat())

        // Any spare height or width is split evenly on both sides, so the fitted image is centred
        // in the box.
        if (bean.dialogue.height > scaleSize.height){
            //高度留白，垂直居中
            textLeftTopPoint.y = (bean.dialogue.y + ((bean.dialogue.height -scaleSize.height)/2.0)).toFloat()
        }
        if (bean.dialogue.width > scaleSize.width){
            //宽度留白，水平居中
            textLeftTopPoint.x = (bean.dialogue.x + ((bean.dialogue.width -scaleSize.width)/2.0)).toFloat()
        }

        // Corners are normalised by bean.size, the full image size in pixels. For a 1000x800
        // image, a corner at (100,200) gives (0.1,0.25).
        val textLeftTopPointTex = PointF(textLeftTopPoint.x / bean.size.width,textLeftTopPoint.y / bean.size.height)
        val textRightTopPointTex = PointF((textLeftTopPoint.x+scaleSize.width)/ bean.size.width,textLeftTopPoint.y/bean.size.height)
        val textLeftBottomPointTex = PointF(textLeftTopPoint.x/ bean.size.width,(textLeftTopPoint.y+scaleSize.height)/ bean.size.height)
        val textRightBottomPointTex = PointF(((textLeftTopPoint.x+scaleSize.width)/ bean.size.width),((textLeftTopPoint.y+scaleSize.height)/ bean.size.height))

        // Converts to clip space with x = u*2-1 and y = 1-v*2, flipping y because pixel rows grow
        // downward. A 200x100 quad at (100,200) in 1000x800 spans x -0.8 to -0.4 and y 0.25
        // (bottom) to 0.5 (top).
        mVertexCoordinate[0] = textLeftBottomPointTex.x*2-1f
        mVertexCoordinate[1] = 1-textLeftBottomPointTex.y*2
        mVertexCoordinate[2] = textRightBottomPointTex.x*2-1f
        mVertexCoordinate[3] = 1-textRightBottomPointTex.y*2
        mVertexCoordinate[4] = textLeftTopPointTex.x*2-1f
        mVertexCoordinate[5] = 1-textLeftTopPointTex.y*2
        mVertexCoordinate[6] = textRightTopPointTex.x*2-1f
        mVertexCoordinate[7] = 1-textRightTopPointTex.y*2

        return true

    }

    private fun createTextImage(bean: CartoonTextBean): Bitmap {
        val width = bean.dialogue.width.toInt()
        val height = bean.dialogue.height.toInt()
        val initialFontSize = bean.dialogue.font
        val textPadding = 5

        // A newly created ARGB_8888 bitmap starts fully transparent, so after blending only the
        // glyphs cover the background.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        // The padding is added here because the loop subtracts it before the first layout, so the
        // first try uses exactly the bean's font size. A font of 40 is tried as 40, then 35, 30
        // and so on.
        paint.textSize = initialFontSize + textPadding

        var text = bean.defaultX

        // 逐步缩小字号，直到文字高度不超过文字框
        do {
            paint.textSize = paint.textSize - textPadding
            mStaticLayout = StaticLayout(
                text, paint, canvas.width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            )
        } while (mStaticLayout!!.height > height)

        var fMax = 0f
        // The widest laid-out line sets the horizontal centring, because the layout itself spans
        // the full canvas width.
        for (index in 0 until mStaticLayout!!.lineCount) {
            fMax = fMax.coerceAtLeast(mStaticLayout!!.getLineMax(index))
        }

        // For a 300-pixel box whose widest line is 240, the offset is 30.
        val fOffsetX = (width - fMax) / 2.0f
        val fOffsetY = (height - mStaticLayout!!.height) / 2.0f

        canvas.translate(fOffsetX, fOffsetY)
        mStaticLayout!!.draw(canvas)

        return bitmap
    }

    private fun initSources() {
        // Setup needs a bean and a background path; until both are set, the method returns early
        // and isInit stays false.
        if (!(mCartoonTextBean != null && !TextUtils.isEmpty(mCartoonPath))) {
            return
        }

        // Setup also waits until FilterConfigHelper reports face-detection parameters, so it is
        // retried on every frame until then.
        if (FilterConfigHelper.getInstance().faceDetectCompleteParameters.isEmpty()) {
            return
        }
        val frameInfo = MMFrameInfo()
        ImageUtils.decodeMMCVImage(frameInfo, mCartoonPath)
        // The texture name is reused on later rebuilds, so changeType never creates a second
        // background texture.
        if (mCartoonImageTexture == 0) {
            mCartoonImageTexture = TextureHelper.bitmapToTexture(frameInfo)
        } else {
            TextureHelper.loadDataToTexture(mCartoonImageTexture, frameInfo)
        }

        //textImage
        val cartoonTextBean = mCartoonTextBean!!
        val createTextImage = createTextImage(cartoonTextBean)

        textImageSize = Size(createTextImage.width,createTextImage.height)

        // The previous text texture is deleted before it is replaced; glDeleteTextures ignores
        // name 0, so the first run has no effect here.
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonTextTexture), 0)
        mCartoonTextTexture = b_2.a(createTextImage)
        // Once uploaded, the bitmap is recycled and only its size is kept in textImageSize.
        createTextImage.recycle()

        this.isInit = true
    }


    override fun newTextureReady(texture: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {
        if (!isInit) {
            initSources()
        }
        // The background image texture, not the incoming texture, is passed on as the input, so the
        // cartoon image replaces the incoming frame. Until initSources succeeds this is 0.
        super.newTextureReady(mCartoonImageTexture, source, newData)
    }

    override fun destroy() {
        super.destroy()

        // Both names are reset to 0 and isInit is cleared, so a later frame rebuilds both textures
        // from scratch.
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonImageTexture), 0)
        mCartoonImageTexture = 0
        GLES20.glDeleteTextures(1, intArrayOf(mCartoonTextTexture), 0)
        mCartoonTextTexture = 0

        this.isInit = false
    }
}
