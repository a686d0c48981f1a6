/*
 * Feeds a still bitmap into the GL chain as an input, cropping its texture coordinates so the
 * picture covers the render area. A setImage overload decodes or copies the bitmap and sets the
 * render size. handleSizeChange then takes the coordinate set for the current rotation and trims
 * it around the center, and passShaderValues binds those coordinates and the input texture. Each
 * onDrawFrame passes the bitmap to loadTexture before the parent draws. render hands work to an
 * executor, which runs a one-time MMCV pass over the image and then asks the RenderPipeline2 to
 * render.
 */
package com.talvetra.camerax.media.input

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.foundation.executor.ThreadPools
import com.dorviria.pipline.RenderPipeline2
import com.welnotec.videoprocessor.VideoInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.a.d_2
import project.android.imageprocessing.d.b_2

/**
 * Renders a static bitmap, cropped so that it fills the render size.
 */
class FastImageResourceInput(private val context: Context) : d_2() {

    /**
     * Mutable ARGB_8888 copy made by loadImage; onDrawFrame passes it to loadTexture and the MMCV
     * pass in checkMMCV reads it.
     */
    private var mImage: Bitmap? = null
    private var mImageWidth: Int = 0
    private var mImageHeight: Int = 0
    /**
     * Float copies of the image size, read only by the crop math in handleSizeChange.
     */
    private var mSourceWidth: Float = 0.toFloat()
    private var mSourceHeight: Float = 0.toFloat()
    /**
     * Set once checkMMCV has run its single pass or decided to skip it, so later render requests
     * don't repeat it.
     */
    private var initialize = false

    /**
     * Cropped coordinates built by handleSizeChange; until that has run this is null and the !! in
     * passShaderValues throws.
     */
    private var mTextureCoordinateBuffer: FloatBuffer? = null

    private var mSurfaceRender: RenderPipeline2? = null
    var mmcvInfo: MMCVInfo? = null
    private var mFps: Int = 10

    override fun start() {
    }

    override fun stop() {

    }

    init {
        // One coordinate set per rotation, indexed by curRotation from 0 to 3; handleSizeChange
        // copies the current one as its uncropped starting point.
        this.textureVertices = arrayOfNulls(4)

        // 0º
        val squareTextureTransformed0 = floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        // Direct buffers in native byte order, 4 bytes per float, because glVertexAttribPointer
        // reads client memory outside the Java heap; position(0) after put rewinds each buffer for
        // later readers.
        this.textureVertices[0] = ByteBuffer.allocateDirect(squareTextureTransformed0.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        this.textureVertices[0].put(squareTextureTransformed0).position(0)

        // 90º
        val squareTextureTransformed90 = floatArrayOf(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f)
        this.textureVertices[1] = ByteBuffer.allocateDirect(squareTextureTransformed90.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        this.textureVertices[1].put(squareTextureTransformed90).position(0)

        // 180º
        val squareTextureTransformed180 = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f)
        this.textureVertices[2] = ByteBuffer.allocateDirect(squareTextureTransformed180.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        this.textureVertices[2].put(squareTextureTransformed180).position(0)

        // 270º
        val squareTextureTransformed270 = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        this.textureVertices[3] = ByteBuffer.allocateDirect(squareTextureTransformed270.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        this.textureVertices[3].put(squareTextureTransformed270).position(0)
    }

    override fun setImage(bitmap: Bitmap) {
        loadImage(bitmap)
    }

    override fun setImage(resourceId: Int) {
        val options = BitmapFactory.Options()
        options.inScaled = false
        // With inScaled false the resource decodes at its own pixel size instead of being scaled
        // for screen density.
        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId, options)
        loadImage(bitmap)
    }

    override fun setImage(filePath: String?) {
        val options = BitmapFactory.Options()
        options.inScaled = false
        val bitmap = BitmapFactory.decodeFile(filePath, options)
        loadImage(bitmap)
    }

    private fun loadImage(bitmap: Bitmap) {
        // Copying gives a mutable ARGB_8888 bitmap separate from the caller's; it has the same
        // size, so the width and height are read from the source.
        mImage = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        mImageWidth = bitmap.width
        mImageHeight = bitmap.height
        mSourceWidth = getImageWidth().toFloat()
        mSourceHeight = getImageHeight().toFloat()

        // The render size starts at the image size; with output equal to source, both ratios in
        // handleSizeChange are 1 and nothing is cropped.
        setRenderSize(mImageWidth, mImageHeight)
    }

    override fun getImageWidth(): Int {
        return mImageWidth
    }

    override fun getImageHeight(): Int {
        return mImageHeight
    }

    override fun setFps(fps: Int) {
        this.mFps = fps
    }

    override fun setMomoSurfaceRender(surfaceRender: RenderPipeline2?) {
        this.mSurfaceRender = surfaceRender
    }

    override fun getInput(): b_2 {
        return this as b_2
    }

    /**
     * OES mode is switched off because passShaderValues binds an ordinary GL_TEXTURE_2D.
     */
    fun render() {
        setOESMode(false)
        requestRender();
    }

    private fun requestRender() {
        // Runs on the executor rather than the caller's thread; setMomoSurfaceRender must have
        // supplied a pipeline first, or the !! throws there.
        ThreadPools.rightNowExecutor.execute {
            checkMMCV()
            mSurfaceRender!!.requestRender(mmcvInfo)
        }
    }

    /**
     * Returns early while mmcvInfo is null, leaving initialize false so the next request tries
     * again. With photoReedit off it only marks the pass done; otherwise it runs
     * processStaticFrameWrap once on mImage with the photo face rotation.
     */
    private fun checkMMCV() {
        if (initialize)
            return
        if (mmcvInfo == null)
            return

        if (!StateManager.Recorder.instance.photoReedit) {
            initialize = true
            return
        }

        val info = VideoInfo();
        MMCVHelper.instance.processStaticFrameWrap(mmcvInfo!!, MediaConstants.FACE_ROTATE_PHOTO, mImage!!, info)
        initialize = true
    }

    /**
     * Both attributes take 2 floats per vertex, an 8-byte stride. The buffers are rewound because
     * GL reads from their current position. The texture is bound on unit 0 and the sampler uniform
     * is set to the same unit.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        renderVertices.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        mTextureCoordinateBuffer!!.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureCoordinateBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)
    }

    override fun handleSizeChange() {
        super.handleSizeChange()

        // get copies the corners out, so the shared per-rotation buffers stay uncropped across
        // repeated size changes.
        val squareTextureTransformed = FloatArray(8)
        textureVertices[curRotation].position(0)
        textureVertices[curRotation].get(squareTextureTransformed)

        // Crop the texture coordinates around the center so the image fills the output
        val textureWidth: Float;
        val textureHeight: Float;
        // Odd rotations (90 and 270) turn the image a quarter turn, so the source's width lies
        // along the output's height.
        if (curRotation % 2 == 1) {
            textureWidth = mSourceHeight;
            textureHeight = mSourceWidth;
        } else {
            textureWidth = mSourceWidth;
            textureHeight = mSourceHeight;
        }
        val outputWidth = getWidth()
        val outputHeight = getHeight()
        // Each ratio is taken over the larger one, so the image is scaled to cover the output and
        // only the overflowing axis is cropped.
        val scaleRatio = Math.max(outputWidth * 1.0f / textureWidth, outputHeight * 1.0f / textureHeight);
        // scaleRatio is the larger ratio, so both results are at most 1 and each padding below is
        // between 0 and 0.5. Corners therefore never cross the center.
        val widthRatio = outputWidth * 1.0f / textureWidth / scaleRatio;
        val heightRatio = outputHeight * 1.0f / textureHeight / scaleRatio;

        // Example: source 1000x500, rotation 0, output 500x500. widthRatio is 0.5 and the padding
        // is 0.25, so s moves from 0 to 0.25 and from 1 to 0.75. heightRatio is 1, so t is
        // unchanged. An output of 1000x1000 gives the same crop, and one of the source's aspect
        // ratio gives none.
        val newPaddingXRatio = (1.0f - widthRatio) / 2.0f
        // Corners start at 0 or 1, so the < 0.5 test moves each one inward by the padding. For odd
        // rotations the horizontal crop applies to t (odd indices) because the coordinate sets are
        // rotated.
        if (curRotation % 2 != 0) {
            for (i in 0..3) {
                if (squareTextureTransformed[2 * i + 1] < 0.5f) {
                    squareTextureTransformed[2 * i + 1] += newPaddingXRatio
                } else {
                    squareTextureTransformed[2 * i + 1] -= newPaddingXRatio
                }
            }
        } else {
            for (i in 0..3) {
                if (squareTextureTransformed[2 * i] < 0.5f) {
                    squareTextureTransformed[2 * i] += newPaddingXRatio
                } else {
                    squareTextureTransformed[2 * i] -= newPaddingXRatio
                }
            }
        }

        // Example: source 1000x500, rotation 1, output 500x500. The sizes swap to 500x1000,
        // scaleRatio is 1 and heightRatio is 0.5. The padding is 0.25 and is applied to s, which
        // crops the source's long side.
        val newPaddingYRatio = (1.0f - heightRatio) / 2.0f
        if (curRotation % 2 != 0) {
            for (i in 0..3) {
                if (squareTextureTransformed[2 * i] < 0.5f) {
                    squareTextureTransformed[2 * i] += newPaddingYRatio
                } else {
                    squareTextureTransformed[2 * i] -= newPaddingYRatio
                }
            }

        } else {
            for (i in 0..3) {
                if (squareTextureTransformed[2 * i + 1] < 0.5f) {
                    squareTextureTransformed[2 * i + 1] += newPaddingYRatio
                } else {
                    squareTextureTransformed[2 * i + 1] -= newPaddingYRatio
                }
            }
        }

        /**
         * 重新设计OpenGL的坐标系
         */
        mTextureCoordinateBuffer = ByteBuffer.allocateDirect(squareTextureTransformed.size * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer()
        // Each size change builds a new buffer in place of the old one; rewinding after put lets
        // passShaderValues read from the start.
        mTextureCoordinateBuffer!!.position(0)
        mTextureCoordinateBuffer!!.put(squareTextureTransformed)
        mTextureCoordinateBuffer!!.position(0)

    }

    override fun onDrawFrame() {
        setOESMode(false)
        // The bitmap goes to loadTexture on every frame before the parent draws, and is skipped
        // when null or recycled.
        if (mImage != null && !mImage!!.isRecycled) {
            loadTexture(mImage)
        }
        super.onDrawFrame()
    }

}
