/*
 * Draws each camera frame full-screen and then blends a watermark quad over it, using the same
 * shader program for both draws. The "source" uniform switches the fragment shader between copying
 * the frame and blending the watermark texture over the frame texture. The watermark bitmap is
 * rebuilt on the GL thread whenever isChanged is set. It comes from a file, a resource drawable or
 * a composed date image, depending on mWaterMarkType. Placement comes from the MMCVInfo passed to
 * setMMCVInfo and from mCameraDegree, and nothing is placed until that info has a positive size.
 * Side and visibility are read from preferences when the filter is constructed.
 */
package com.talvetra.camerax.media.filter.finder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.opengl.GLES20
import android.text.TextUtils
import android.util.Size
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.R
import com.talvetra.camerax.config.SharePreferenceTag
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.camerax.foundation.util.ScreenAdapterUtils
import com.talvetra.foundation.device.DeviceInfo
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.preference.GlobalPreferenceStore
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min
import project.android.imageprocessing.b.a_2 as ImageFilter
import project.android.imageprocessing.texture.TextureLoader

/**
 * Gets per-frame camera metadata through setMMCVInfo from FaceDetectInterface; the base filter
 * supplies the program, the frame texture and the default attribute handles.
 */
class CXWaterMarkFilter : ImageFilter(), FaceDetectInterface {
    /**
     * When true, initWaterMarkRect builds its reference rect from the MMCVInfo frame size instead
     * of this filter's output size.
     */
    var isVideoWaterMark: Boolean = false
    /**
     * Pixel size of the current watermark bitmap, set by buildTexture; until a bitmap decodes both
     * stay 0, which gives a zero-size quad.
     */
    private var mDrawableWidth: Int = 0
    private var mDrawableHeight: Int = 0

    /**
     * NDC positions of the watermark quad's four vertices in triangle-strip order, rebuilt on
     * every frame by initWaterMarkRect.
     */
    private var mVertexCoordWaterMark: FloatArray? = null
    /**
     * UVs into the watermark texture, ordered per camera degree so the bitmap appears rotated
     * upright; fed to inputTextureCoordinate1.
     */
    private var mTextureCoord: FloatArray? = null
    /**
     * UVs into the frame texture for the same four points, so the shader samples the frame pixels
     * under the quad and blends the watermark onto them.
     */
    private var mTextureCoordTopLeft: FloatArray? = null

    /**
     * Direct byte buffers backing the float views below; each is allocated once on the first
     * watermark draw and reused on later frames.
     */
    private var mByteBufferVex: ByteBuffer? = null
    private var mByteBufferTex: ByteBuffer? = null
    private var mByteBufferTex1: ByteBuffer? = null

    private var mBufferVex: FloatBuffer? = null
    private var mBufferTex: FloatBuffer? = null
    private var mBufferTex1: FloatBuffer? = null

    /**
     * Locations resolved in initShaderHandles and used in drawSub and drawWaterMark.
     */
    private var sourceHandle: Int = 0
    private var mTexCoordHandle1: Int = 0
    private var textureHandle1: Int = 0

    //水印的渲染纹理Id
    private var mWaterMarkTexture: Int = 0

    private var mMMCVInfo: MMCVInfo? = null

    /**
     * Scale applied to the watermark size; createBitmap resets it for each type, 0.85 for a file
     * image and 0.65 for the other two types.
     */
    private var WATER_MARK_RATIO = 0.85f

    /**
     * True forces buildTexture on the next watermark draw; changeWaterMarkType and destroy set it,
     * and only a successful decode clears it.
     */
    private var isChanged = true

    /**
     * Margin in pixels before scaling; createBitmap sets it to 0 for the fashion type and to 16dp
     * for the other types.
     */
    private var mWaterMarkMargin: Int = DeviceInfo.dipToPx(16f)

    /**
     * Read once from preferences with a default of false; each rotation case in initWaterMarkRect
     * maps it to a different screen edge.
     */
    private var isWaterMarkInLeft = true

    /**
     * While empty, drawSub stops after the frame pass, so no watermark of any type is drawn.
     */
    private var mWaterMarkDrawablePath: String

    init {
        isWaterMarkInLeft = GlobalPreferenceStore.loadBoolean(SharePreferenceTag.KEY_WATER_MARK_POSITION_LEFT, false)
        mWaterMarkDrawablePath = ""

    }

    /**
     * Inverse of the WATER_MARK_KEY preference, which defaults to true, so the watermark is shown
     * unless that preference is false.
     */
    var isHideWaterMark = false
        private set

    init {
        isHideWaterMark = !GlobalPreferenceStore.loadBoolean(SharePreferenceTag.WATER_MARK_KEY, true)
    }

    /**
     * Passes both coordinate sets through unchanged: one for the frame texture and one for the
     * watermark texture.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "  textureCoordinate1 = inputTextureCoordinate1;\n" +
                "   gl_Position = position;\n" +
                "}\n"
    }

    /**
     * Frame colour is always sampled; for the watermark pass, normalBlend from FilterMethodHelper
     * composites the watermark colour over it.
     */
    override fun getFragmentShader(): String {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "uniform float source;\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.normalBlend() +
                "void main() {\n" +
                "   vec4 color1 = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "   if(source > 0.0) {\n" + //为1绘制视频
                "       gl_FragColor = color1;\n" +
                "       return;\n" +
                "   } else {\n" + //其它为0，绘制标贴
                "       vec4 color2 = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "       gl_FragColor = normalBlend(color1, color2);\n" +
                "   }\n" +
                "}\n"
    }

    /**
     * Runs after the base class has resolved its own handles on programHandle, then adds the
     * second texcoord attribute, the second sampler and the source switch.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        mTexCoordHandle1 = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        sourceHandle = GLES20.glGetUniformLocation(programHandle, "source")
    }

    /**
     * glBindAttribLocation only takes effect at the program's next link, so this pin to location 2
     * relies on being called before linking.
     */
    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
        GLES20.glBindAttribLocation(programHandle, 2, "inputTextureCoordinate1")
    }

    override fun drawSub() {
        // First pass: clears the viewport and draws the frame unchanged with source = 1, using the
        // base filter's buffers.
        GLES20.glViewport(0, 0, getWidth(), getHeight())
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programHandle)
        GLES20.glUniform1f(sourceHandle, 1.0f)
        passShaderValues()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // The path check comes before any type check, so the fashion and date types still need a
        // non-empty path to be set.
        if (TextUtils.isEmpty(mWaterMarkDrawablePath)) {
            return
        }
        // Must run before initWaterMarkRect, because buildTexture sets mDrawableWidth,
        // mDrawableHeight, the margin and WATER_MARK_RATIO, which that method reads.
        finderPassShaderValues()
        if (initWaterMarkRect()) {
            drawWaterMark()
        }
        // Runs even when no watermark quad was drawn in this frame.
        disableDrawArray()
    }


    /**
     * Switches the shader to blend mode. If the bitmap fails to decode, isChanged stays true and
     * the decode is retried on every frame.
     */
    private fun finderPassShaderValues() {
        GLES20.glUniform1f(sourceHandle, 0.0f)
        if (isChanged) {
            buildTexture()
        }
    }


    /**
     * Computes the watermark quad in pixels and converts it to NDC and to frame UVs. Example: a
     * 1080x1920 output with camera dims 1080x1920 after rotation gives scaleRatio 1. A 200x100
     * bitmap then gives width 170 and height2 85. With degree 90, left side and a 48px margin, x
     * runs 48..218 and y runs 1787..1872.
     */
    private fun initWaterMarkRect(): Boolean {
        if (mMMCVInfo == null) return false
        if (mMMCVInfo!!.width <= 0 || mMMCVInfo!!.height <= 0) return false

        // Snaps the output size to the nearest supported aspect, which picks a square or portrait
        // reference rect below.
        val ratio = GlobalConfigs.getNearlyRatio(this.width, this.height)
        var mRectNow: Size

        // The reference rect is always short side by long side, or square for 1:1; video
        // watermarks measure it from the camera frame, others from the output.
        if (ratio == MediaConstants.ASPECT_RATIO_1_1) {
            if (isVideoWaterMark) {
                mRectNow = Size(min(mMMCVInfo!!.width, mMMCVInfo!!.height), min(mMMCVInfo!!.width, mMMCVInfo!!.height))
            } else {
                mRectNow = Size(min(this.width, this.height), min(this.width, this.height))
            }
        } else {
            if (isVideoWaterMark) {
                mRectNow = Size(min(mMMCVInfo!!.width, mMMCVInfo!!.height), max(mMMCVInfo!!.width, mMMCVInfo!!.height))
            } else {
                mRectNow = Size(min(this.width, this.height), max(this.width, this.height))
            }
        }

        // On notched screens the status bar height is left out of the
        // usable height.
        val height = if (ScreenAdapterUtils.hasNotchInScreen())
            DeviceInfo.getRealScreenHeight() - DeviceInfo.getStatusBarHeight()
        else
            DeviceInfo.getRealScreenHeight()


        // Example: a 1080x2340 screen gives 0.4615, below 9/16. With a 1920x1080 preview,
        // dyOfHeight = (1080 - 886) / 2 = 97.
        val screenRatio = DeviceInfo.getScreenWidth() / height.toFloat()
        val mBitmapHeight = mMMCVInfo!!.previewHeight
        val mBitmapWidth = mMMCVInfo!!.previewWidth
        var dyOfHeight = 0
        var dyOfWidth = 0

        // Crop offsets apply only to 16:9 when not re-editing a photo; a screen exactly 9:16
        // leaves both offsets at 0.
        if (!StateManager.Recorder.instance.photoReedit) {
            //16:9 比例时按屏幕宽高比计算裁剪偏移
            if (ratio == MediaConstants.ASPECT_RATIO_16_9 && screenRatio < 9 / 16f) {
                dyOfHeight = (mBitmapHeight - (screenRatio * mBitmapWidth).toInt()) / 2
            } else if (ratio == MediaConstants.ASPECT_RATIO_16_9 && screenRatio > 9 / 16f) {
                dyOfWidth = (mBitmapWidth - (mBitmapHeight / screenRatio).toInt()) / 2
            }
        }

        var mBitmapCmeraWidth = mMMCVInfo!!.width
        var mBitmapCmeraHeight = mMMCVInfo!!.height
        // A restoreDegree of 90 or 270 (quotient 1 or 3) swaps the dimensions so width and height
        // describe the upright image.
        when (mMMCVInfo!!.restoreDegree / 90) {
            1, 3 -> {
                mBitmapCmeraWidth = mMMCVInfo!!.height
                mBitmapCmeraHeight = mMMCVInfo!!.width
            }
        }

        // Scales everything relative to a 1080-pixel-wide image; for example, a 720-wide frame
        // gives 0.667.
        val scaleRatio: Float = mBitmapCmeraWidth / 1080f

        var width: Float
        var height2: Float
        var marginWidthLeft: Int
        var marginHeightBottom: Int

        // The products and divisions before scaleRatio are Int arithmetic, so they truncate before
        // the float factors apply; landscape swaps which rect side each axis divides by.
        if (mBitmapCmeraWidth > mBitmapCmeraHeight) { //宽大于高
            width = this.width * mDrawableWidth / (mRectNow.height) * scaleRatio * WATER_MARK_RATIO
            height2 = this.height * mDrawableHeight / (mRectNow.width) * scaleRatio * WATER_MARK_RATIO
            marginWidthLeft = (this.width * mWaterMarkMargin / mRectNow.height * scaleRatio).toInt()
            marginHeightBottom = (this.height * mWaterMarkMargin / mRectNow.width * scaleRatio).toInt()
            // Crop offsets are added after scaling, so they are in output pixels.
            marginWidthLeft += dyOfHeight
            marginHeightBottom += dyOfWidth
        } else {
            width = this.width * mDrawableWidth / (mRectNow.width) * scaleRatio * WATER_MARK_RATIO
            height2 = this.height * mDrawableHeight / (mRectNow.height) * scaleRatio * WATER_MARK_RATIO
            marginWidthLeft = (this.width * mWaterMarkMargin / mRectNow.width * scaleRatio).toInt()
            marginHeightBottom = (this.height * mWaterMarkMargin / mRectNow.height * scaleRatio).toInt()
            marginWidthLeft += dyOfHeight
            marginHeightBottom += dyOfWidth
        }

        var x_Left: Float
        var x_LeftB: Float
        var x_RightT: Float
        var x_RightB: Float

        var y_Left: Float
        var y_LeftB: Float
        var y_RightT: Float
        var y_RightB: Float

        // Pixel y grows downward here. At 0 and 180 the bitmap's width runs along y and height2
        // along x, which lays it sideways. Any value other than 0, 90 or 180 takes the else
        // branch.
        when (mCameraDegree % 360) {
            0 -> {
                x_Left = marginWidthLeft.toFloat()
                x_LeftB = marginWidthLeft.toFloat()
                x_RightT = (marginWidthLeft + height2)
                x_RightB = (marginWidthLeft + height2)

                // At 0 degrees, "left" places the quad at the top (small y); otherwise it is
                // placed at the bottom.
                if (isWaterMarkInLeft) {
                    y_Left = marginHeightBottom.toFloat()
                    y_LeftB = marginHeightBottom + width
                    y_RightT = marginHeightBottom.toFloat()
                    y_RightB = marginHeightBottom + width
                } else {
                    y_Left = (getHeight() - width - marginHeightBottom)
                    y_LeftB = (getHeight() - marginHeightBottom).toFloat()
                    y_RightT = (getHeight() - width - marginHeightBottom)
                    y_RightB = (getHeight() - marginHeightBottom).toFloat()
                }

                // Each case's UV order turns the bitmap to match that quad orientation.
                mTextureCoord = floatArrayOf(
                    0f, 1f,
                    1f, 1f,
                    0f, 0f,
                    1f, 0f
                )

            }
            // Mirror of case 0: the quad hugs the right edge, and "left" now means the bottom.
            180 -> {
                x_Left = (getWidth() - height2 - marginWidthLeft)
                x_LeftB = (getWidth() - height2 - marginWidthLeft)
                x_RightT = (getWidth() - marginWidthLeft).toFloat()
                x_RightB = (getWidth() - marginWidthLeft).toFloat()

                if (isWaterMarkInLeft) {
                    y_Left = (getHeight() - width) - marginHeightBottom
                    y_LeftB = (getHeight() - marginHeightBottom).toFloat()
                    y_RightT = (getHeight() - width) - marginHeightBottom
                    y_RightB = (getHeight() - marginHeightBottom).toFloat()
                } else {
                    y_Left = marginHeightBottom.toFloat()
                    y_LeftB = marginHeightBottom + width
                    y_RightT = marginHeightBottom.toFloat()
                    y_RightB = marginHeightBottom + width
                }

                mTextureCoord = floatArrayOf(
                    1f, 0f,
                    0f, 0f,
                    1f, 1f,
                    0f, 1f
                )
            }
            // Upright layout: the quad hugs the bottom edge and "left" chooses the left or right
            // side.
            90 -> {
                if (isWaterMarkInLeft) {
                    x_Left = marginWidthLeft.toFloat()
                    x_LeftB = marginWidthLeft.toFloat()
                    x_RightT = marginWidthLeft + width
                    x_RightB = marginWidthLeft + width
                } else {
                    x_Left = (getWidth() - width - marginWidthLeft)
                    x_LeftB = (getWidth() - width - marginWidthLeft)
                    x_RightT = (getWidth() - marginWidthLeft).toFloat()
                    x_RightB = (getWidth() - marginWidthLeft).toFloat()
                }

                y_Left = (getHeight() - height2 - marginHeightBottom)
                y_LeftB = (getHeight() - marginHeightBottom).toFloat()
                y_RightT = (getHeight() - height2 - marginHeightBottom)
                y_RightB = (getHeight() - marginHeightBottom).toFloat()

                mTextureCoord = floatArrayOf(
                    0f, 0f,
                    0f, 1f,
                    1f, 0f,
                    1f, 1f
                )
            }
            else -> {
                // Mirror of case 90 along x, with the quad at the top edge.
                if (isWaterMarkInLeft) {
                    x_Left = (getWidth() - width - marginWidthLeft)
                    x_LeftB = (getWidth() - width - marginWidthLeft)
                    x_RightT = (getWidth() - marginWidthLeft).toFloat()
                    x_RightB = (getWidth() - marginWidthLeft).toFloat()
                } else {
                    x_Left = marginWidthLeft.toFloat()
                    x_LeftB = marginWidthLeft.toFloat()
                    x_RightT = marginWidthLeft + width
                    x_RightB = marginWidthLeft + width
                }

                y_Left = marginHeightBottom.toFloat()
                y_LeftB = marginHeightBottom + height2
                y_RightT = marginHeightBottom.toFloat()
                y_RightB = marginHeightBottom + height2

                mTextureCoord = floatArrayOf(
                    1f, 1f,
                    1f, 0f,
                    0f, 1f,
                    0f, 0f
                )
            }
        }

        // 像素坐标转换为归一化设备坐标
        mVertexCoordWaterMark = floatArrayOf(
            x_Left / this.width * 2 - 1f, 1 - y_Left / this.height * 2,
            x_LeftB / this.width * 2 - 1f, 1 - y_LeftB / this.height * 2,
            x_RightT / this.width * 2 - 1f, 1 - y_RightT / this.height * 2,
            x_RightB / this.width * 2 - 1f, 1 - y_RightB / this.height * 2
        )

        // Same four points as frame-texture UVs in 0..1 with y flipped; for example, pixel (48,
        // 1787) on 1080x1920 becomes (0.044, 0.069).
        mTextureCoordTopLeft = floatArrayOf(
            x_Left / this.width, 1 - y_Left / this.height,
            x_LeftB / this.width, 1 - y_LeftB / this.height,
            x_RightT / this.width, 1 - y_RightT / this.height,
            x_RightB / this.width, 1 - y_RightB / this.height
        )

        return true
    }


    /**
     * Hidden watermarks return here, after the texture has already been built. The frame goes to
     * unit 0 and the watermark to unit 1.
     */
    private fun drawWaterMark() {
        if (isHideWaterMark) return
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mWaterMarkTexture)
        GLES20.glUniform1i(textureHandle1, 1)

        // Sized from the first array; every array assigned in initWaterMarkRect holds 8 floats, so
        // the buffers never need to grow.
        if (mByteBufferVex == null) {
            mByteBufferVex = ByteBuffer.allocateDirect(mVertexCoordWaterMark!!.size * 4)
            mByteBufferVex!!.order(ByteOrder.nativeOrder())
        }
        if (mBufferVex == null) {
            mBufferVex = mByteBufferVex!!.asFloatBuffer()
        }
        mBufferVex!!.clear()
        mBufferVex!!.put(mVertexCoordWaterMark)
        mBufferVex!!.flip()
        // Direct native-order buffers are required when handing client memory to
        // glVertexAttribPointer.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVex)
        GLES20.glEnableVertexAttribArray(positionHandle)

        if (mByteBufferTex == null) {
            mByteBufferTex = ByteBuffer.allocateDirect(mTextureCoord!!.size * 4)
            mByteBufferTex!!.order(ByteOrder.nativeOrder())
        }
        if (mBufferTex == null) {
            mBufferTex = mByteBufferTex!!.asFloatBuffer()
        }
        mBufferTex!!.clear()
        mBufferTex!!.put(mTextureCoord)
        mBufferTex!!.flip()
        // Watermark UVs go to the second texcoord attribute.
        GLES20.glVertexAttribPointer(mTexCoordHandle1, 2, GLES20.GL_FLOAT, false, 0, mBufferTex)
        GLES20.glEnableVertexAttribArray(mTexCoordHandle1)

        if (mByteBufferTex1 == null) {
            mByteBufferTex1 = ByteBuffer.allocateDirect(mTextureCoordTopLeft!!.size * 4)
            mByteBufferTex1!!.order(ByteOrder.nativeOrder())
        }
        if (mBufferTex1 == null) {
            mBufferTex1 = mByteBufferTex1!!.asFloatBuffer()
        }
        mBufferTex1!!.clear()
        mBufferTex1!!.put(mTextureCoordTopLeft)
        mBufferTex1!!.flip()
        // Frame UVs replace the base full-screen texcoords for this draw, so the frame is sampled
        // only under the quad.
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferTex1)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }


    /**
     * Null or empty input is ignored, so a set path cannot be cleared. isChanged is not set here,
     * so a new file is decoded only after changeWaterMarkType or destroy, or on the very first
     * build.
     */
    fun setWaterMarkPath(path: String?) {
        if (TextUtils.isEmpty(path)) return
        mWaterMarkDrawablePath = path!!
    }

    /**
     * A null value keeps the previous info. A non-null value overrides any setCameraDegree value,
     * and format 4 adds 90, e.g. 90 becomes 180.
     */
    override fun setMMCVInfo(mMMCVInfo: MMCVInfo?) {
        if (mMMCVInfo == null) return
        this.mMMCVInfo = mMMCVInfo
        this.mCameraDegree = mMMCVInfo.cameraDegree
        if (mMMCVInfo.format == 4) {
            this.mCameraDegree += 90
        }
    }

    /**
     * Changes only the in-memory flag; the preference read at construction is not written.
     */
    fun hideWaterMark(isHide: Boolean) {
        isHideWaterMark = isHide
    }

    /**
     * 1 decodes the file at mWaterMarkDrawablePath.
     */
    private var mWaterMarkType = 1

    /**
     * 动态切换水印
     * @param type 1:图片文件 2:fashion 3:时间水印
     */
    fun changeWaterMarkType(type: Int) {
        // Not validated; createBitmap treats any value other than 2 or 3 like 1.
        isChanged = true
        mWaterMarkType = type
    }

    fun getWaterMarkType(): Int {
        return mWaterMarkType
    }

    /**
     * 摄像头的方向，默认是90度
     */
    private var mCameraDegree = 90

    /**
     * Overwritten by the next non-null setMMCVInfo.
     */
    fun setCameraDegree(degree: Int) {
        mCameraDegree = degree
    }

    /**
     * Needs a current GL context. The old texture is deleted only once a new bitmap exists, and
     * the bitmap is recycled right after upload. On a null bitmap, the old texture and sizes stay.
     */
    private fun buildTexture() {
        val bitmap = createBitmap()
        if (bitmap != null) {
            mDrawableWidth = bitmap.width
            mDrawableHeight = bitmap.height
            if (mWaterMarkTexture != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(mWaterMarkTexture), 0)
            }
            mWaterMarkTexture = TextureLoader.loadTexture(bitmap)
            isChanged = false
            bitmap.recycle()
        }
    }

    /**
     * Margin and ratio are updated even when decoding returns null.
     */
    private fun createBitmap(): Bitmap? {
        var bitmap : Bitmap?
        when (mWaterMarkType) {
            2 -> {
                bitmap = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_fashion)
                mWaterMarkMargin = 0
                WATER_MARK_RATIO = 0.65f
            }
            3 -> {
                bitmap = buildDigitalBitmap()
                mWaterMarkMargin = DeviceInfo.dipToPx(16f)
                WATER_MARK_RATIO = 0.65f
            }
            else -> {
                bitmap = BitmapFactory.decodeFile(mWaterMarkDrawablePath)
                mWaterMarkMargin = DeviceInfo.dipToPx(16f)
                WATER_MARK_RATIO = 0.85f
            }
        }
        return bitmap
    }

    /**
     * Composes a date image: the logo sits top-right, and below it a right-aligned row of year,
     * month and day digits preceded by a tip icon. Example: 2024-03-07 gives digits 2 4, 0 3, 0 7.
     */
    private fun buildDigitalBitmap(): Bitmap {
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR) % 1000
        val month = (now.get(Calendar.MONTH) + 1)
        val date = now.get(Calendar.DAY_OF_MONTH)

        val year0 = findResource(year / 10)
        val year1 = findResource(year % 10)

        val month0 = findResource(month / 10)
        val month1 = findResource(month % 10)

        val date0 = findResource(date / 10)
        val date1 = findResource(date % 10)

        val logoBitmap = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_logo)
        val tipBitmap = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_front_tip_icon)
        val spacer1 = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_spacer)
        val spacer2 = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_spacer)
        val paint = Paint()
        paint.isAntiAlias = true


        // The canvas is 32dp wider than the logo and tall enough for the logo, an 8dp gap and one
        // digit row.
        val width = logoBitmap.width + DeviceInfo.dipToPx(32f)
        val height = logoBitmap.height + DeviceInfo.dipToPx(8f) + date1.height
        val resultMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(resultMap)
        canvas.drawBitmap(logoBitmap, (width - logoBitmap.width).toFloat(), 0f, paint)

        var dx: Float
        val dy = logoBitmap.height + DeviceInfo.dipToPx(8f)
        var space: Float

        // dx walks leftward from the right edge, subtracting each next bitmap's width plus a 2dp
        // gap between digits or a 4dp gap around spacers. Each bitmap is recycled once drawn.
        dx = (width - date1.width).toFloat()
        space = DeviceInfo.dipToPx(2f).toFloat()
        val spacer1Space = DeviceInfo.dipToPx(4f).toFloat()
        canvas.drawBitmap(date1, dx, dy.toFloat(), paint)
        date1.recycle()
        dx -= date0.width + space
        canvas.drawBitmap(date0, dx, dy.toFloat(), paint)
        date0.recycle()

        dx -= spacer1Space + spacer1.width
        canvas.drawBitmap(spacer1, dx, dy.toFloat(), paint)
        spacer1.recycle()
        dx -= spacer1Space + month1.width
        canvas.drawBitmap(month1, dx, dy.toFloat(), paint)
        month1.recycle()
        dx -= space + month0.width
        canvas.drawBitmap(month0, dx, dy.toFloat(), paint)
        month0.recycle()

        dx -= spacer1Space + spacer2.width
        canvas.drawBitmap(spacer2, dx, dy.toFloat(), paint)
        spacer2.recycle()
        dx -= spacer1Space + year1.width
        canvas.drawBitmap(year1, dx, dy.toFloat(), paint)
        year1.recycle()
        dx -= space + year0.width
        canvas.drawBitmap(year0, dx, dy.toFloat(), paint)
        year0.recycle()

        // The tip icon sits directly left of the year digits with no gap.
        dx -= tipBitmap.width
        canvas.drawBitmap(tipBitmap, dx, dy.toFloat(), paint)
        tipBitmap.recycle()

        return resultMap
    }

    /**
     * 寻找对应数字的资源
     */
    private fun findResource(value: Int): Bitmap {
        // Values outside 1..9 map to the 0 drawable; callers pass single digits, 0..9.
        var drawableId: Bitmap
        when (value) {
            1 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_1)
            2 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_2)
            3 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_3)
            4 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_4)
            5 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_5)
            6 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_6)
            7 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_7)
            8 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_8)
            9 -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_9)
            else -> drawableId = BitmapFactory.decodeResource(DeviceInfo.getResources(), R.drawable.cax_water_mark_digital_0)
        }
        return drawableId
    }

    /**
     * Deletes the watermark texture and sets isChanged so that a later draw rebuilds it; this
     * happens only if a texture exists.
     */
    override fun destroy() {
        super.destroy()
        if (mWaterMarkTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mWaterMarkTexture), 0)
            mWaterMarkTexture = 0
            isChanged = true
        }
    }
}
