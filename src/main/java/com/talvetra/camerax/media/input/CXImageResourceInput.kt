/*
 * Shows one still image as a GL input. A chosen bitmap is copied, uploaded to a 2D texture on each
 * draw, and drawn with texture coordinates cropped to the render size for the current rotation. A
 * background thread drives the attached RenderPipeline2 at mFps passes per second, passing
 * mmcvInfo with each render request. It sends no new request while mFrameGet has been set by a
 * pipeline callback. On its first active pass, that thread can run face and body-landmark
 * detection on the bitmap and store the result in mmcvInfo.
 */
package com.talvetra.camerax.media.input

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.util.BodyLandData
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.MMCVHelper
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.mdlog.MDLog
import com.dorviria.pipline.RenderPipeline2
import com.welnotec.videoprocessor.VideoInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.concurrent.atomic.AtomicBoolean
import project.android.imageprocessing.a.d_2
import project.android.imageprocessing.d.b_2

class CXImageResourceInput(private val context: Context) : d_2() {
    /**
     * Private mutable ARGB_8888 copy owned by this input; it is uploaded on every draw and
     * recycled in destroy.
     */
    private var bitmap: Bitmap? = null
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * While this is null, both requestRender and the render thread's passes send nothing.
     */
    internal var mSurfaceRender: RenderPipeline2? = null
    /**
     * Size of the bitmap last uploaded; handleSizeChange divides the render size by it to work out
     * the crop.
     */
    private var sourceWidth = 0f
    private var sourceHeight = 0f
    private var mRenderThread: RenderThread? = null
    private var curTime = 0
    private var textureCoordBuffer: FloatBuffer? = null
    /**
     * Set by one pipeline callback and cleared by the other; while it is true, the render thread
     * sends no new requests.
     */
    internal var mFrameGet = AtomicBoolean(false)
    var mmcvInfo: MMCVInfo? = null
    /**
     * Render size divided by source size on each axis, set in handleSizeChange; a value of 1 means
     * no crop on that axis.
     */
    private var hScalRatio = 1.0f
    private var wScalRatio = 1.0f
    private var newBitmap = false
    /**
     * Render-thread rate: each pass sleeps 1000 / mFps ms, so 10 gives 100 ms.
     */
    internal var mFps = 10

    init {
        // Texture coordinates for each of the four rotations
        textureVertices = arrayOfNulls<FloatBuffer>(4)
        // Each array holds four (u, v) corner pairs. rotation2 is rotation0 with both axes
        // flipped, and handleSizeChange picks one array by curRotation.
        val rotation0 = floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f)
        // GL reads client vertex arrays from direct buffers in native byte order, at 4 bytes per
        // float; position(0) after put rewinds the buffer so reading starts at the first pair.
        textureVertices[0] = ByteBuffer.allocateDirect(rotation0.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[0].put(rotation0).position(0)
        val rotation1 = floatArrayOf(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f)
        textureVertices[1] = ByteBuffer.allocateDirect(rotation1.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[1].put(rotation1).position(0)
        val rotation2 = floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f)
        textureVertices[2] = ByteBuffer.allocateDirect(rotation2.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[2].put(rotation2).position(0)
        val rotation3 = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        textureVertices[3] = ByteBuffer.allocateDirect(rotation3.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[3].put(rotation3).position(0)
    }

    fun start() {
        start(false)
    }

    /**
     * Only one render thread exists at a time, so a second start keeps the running one. renderNow
     * also sends one request straight from the caller.
     */
    fun start(renderNow: Boolean) {
        setOESMode(false)
        if (mRenderThread == null) {
            mRenderThread = RenderThread()
            mRenderThread?.start()
        }
        if (mSurfaceRender != null && renderNow) {
            mSurfaceRender?.requestRender(mmcvInfo)
        }
    }

    /**
     * Pausing only sets a flag: the thread keeps looping and sleeping but sends no requests until
     * resume.
     */
    fun pause() {
        if (mRenderThread == null) {
            return
        }
        mRenderThread?.onPause()
    }

    fun resume() {
        if (mRenderThread == null) {
            return
        }
        mRenderThread?.onResume()
    }

    fun requestRender() {
        if (mSurfaceRender != null) {
            mSurfaceRender?.requestRender(mmcvInfo)
        }
    }

    /**
     * quit blocks until the thread ends. The reference is then dropped because a finished Thread
     * cannot be started again, so a later start builds a new one.
     */
    fun stop() {
        if (mRenderThread != null) {
            mRenderThread?.quit()
            mRenderThread = null
        }
    }

    /**
     * Both attributes use an 8-byte stride, two floats per vertex. textureCoordBuffer is built
     * only in handleSizeChange, so that must run before the first draw or the !! throws.
     */
    override fun passShaderValues() {
        super.passShaderValues()
        renderVertices?.position(0)
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8,
                renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureCoordBuffer!!.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
                8, textureCoordBuffer)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        // The sampler uniform is set to 0 to match texture unit 0, where texture_in is bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)

    }

    /**
     * Crops the source to the render size by pulling texture coordinates toward the centre, with
     * source sides swapped for odd rotations. Example: source 1000x500, rotation 0, render 800x500
     * gives wScalRatio 0.8 and hScalRatio 1, so yOffset is 0.1 and xOffset is 0. u values 0 and 1
     * become 0.1 and 0.9, keeping the middle 80% of the width. A render size larger than the
     * source gives negative offsets and coordinates outside 0..1.
     */
    override fun handleSizeChange() {
        super.handleSizeChange()
        val textureCords = FloatArray(8)
        textureVertices?.get(curRotation)?.position(0)
        textureVertices?.get(curRotation)?.get(textureCords)
        val ratio1: Float
        val ratio2: Float
        if (curRotation % 2 == 1) {
            ratio1 = sourceHeight
            ratio2 = sourceWidth
        } else {
            ratio1 = sourceWidth
            ratio2 = sourceHeight
        }
        wScalRatio = width * 1.0f / ratio1
        hScalRatio = height * 1.0f / ratio2
        // xOffset comes from the height ratio and yOffset from the width ratio. Odd rotations
        // apply xOffset to u and yOffset to v, and even rotations swap them.
        val xOffset = (1.0f - hScalRatio) / 2.0f
        val yOffset = (1.0f - wScalRatio) / 2.0f
        textureCoordBuffer = ByteBuffer.allocateDirect(textureCords!!.size * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer()

        if (curRotation % 2 != 0) {
            // Coordinates below 0.5 move up and the rest move down, so opposite edges close in by
            // the same amount.
            for (i in 0..3) {
                textureCords!![i * 2] = if (textureCords!![i * 2] < 0.5f) textureCords!![i * 2] + xOffset else textureCords!![i * 2] - xOffset
                textureCords!![i * 2 + 1] = if (textureCords!![i * 2 + 1] < 0.5f) textureCords!![i * 2 + 1] + yOffset else textureCords!![i * 2 + 1] - yOffset
            }
        } else {
            for (i in 0..3) {
                textureCords!![i * 2] = if (textureCords!![i * 2] < 0.5f) textureCords!![i * 2] + yOffset else textureCords!![i * 2] - yOffset
                textureCords!![i * 2 + 1] = if (textureCords!![i * 2 + 1] < 0.5f) textureCords!![i * 2 + 1] + xOffset else textureCords!![i * 2 + 1] - xOffset
            }
        }
        textureCoordBuffer!!.position(0)
        textureCoordBuffer!!.put(textureCords)
        textureCoordBuffer!!.position(0)
    }

    /**
     * Copies the bitmap, so the caller keeps its own. The size fields and render size are taken
     * from it.
     */
    private fun loadImage(bitmap: Bitmap) {
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        this.imageWidth = bitmap!!.width
        this.imageHeight = bitmap!!.height
        sourceWidth = imageWidth.toFloat()
        sourceHeight = imageHeight.toFloat()
        setRenderSize(sourceWidth.toInt(), sourceHeight.toInt())
        newBitmap = true
    }

    override fun initWithGLContext() {
        super.initWithGLContext()
    }

    /**
     * The thread is stopped first so it cannot use the bitmap while the texture is deleted and the
     * bitmap recycled. validLegLength is reset for the next image.
     */
    override fun destroy() {
        stop()
        super.destroy()
        StateManager.Recorder.instance.validLegLength = false
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture_in), 0)
        }
        if (bitmap != null && !bitmap!!.isRecycled) {
            bitmap!!.recycle()
            bitmap = null
        }
    }

    override fun releaseFrameBuffer() {
        super.releaseFrameBuffer()
        if (texture_in != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(texture_in), 0)
        }
    }

    fun setImage(bitmap: Bitmap) {
        loadImage(bitmap)
    }

    /**
     * inScaled false keeps the resource at its stored pixel size instead of scaling it for screen
     * density.
     */
    fun setImage(resourceId: Int) {
        val options = BitmapFactory.Options()
        options.inScaled = false
        // A missing or unreadable image decodes to null and leaves the input as it was.
        val bitmap = BitmapFactory.decodeResource(context.resources, resourceId, options)
        if (bitmap != null) {
            loadImage(bitmap)
        }
    }

    fun setImage(filePath: String) {
        val options = BitmapFactory.Options()
        options.inScaled = false
        val bitmap = BitmapFactory.decodeFile(filePath, options)
        if (bitmap != null) {
            loadImage(bitmap)
        }
    }

    fun setMomoSurfaceRender(mMomoSurfaceRender: RenderPipeline2) {
        this.mSurfaceRender = mMomoSurfaceRender
    }

    /**
     * The bitmap is uploaded again on every draw, and loadTexture refreshes the source and render
     * size before the base class draws.
     */
    override fun onDrawFrame() {
        setOESMode(false)
        if (bitmap != null && !bitmap!!.isRecycled) {
            loadTexture(bitmap)
        }
        super.onDrawFrame()
    }

    override fun loadTexture(bitmap: Bitmap?) {
        super.loadTexture(bitmap)
        // The source size follows the uploaded bitmap, so handleSizeChange crops against the image
        // just loaded.
        sourceWidth = bitmap!!.width.toFloat()
        sourceHeight = bitmap!!.height.toFloat()
        setRenderSize(sourceWidth.toInt(), sourceHeight.toInt())
    }

    /**
     * Returns this same object cast to b_2, not a new wrapper.
     */
    fun getInput(): b_2 {
        return this as b_2
    }

    fun getImageWidth(): Int {
        return imageWidth
    }

    fun getImageHeight(): Int {
        return imageHeight
    }

    /**
     * Above 1000 the render thread's sleep rounds to 0 ms. A value of 0 makes the division throw,
     * which the sleep's catch swallows, so passes run without waiting.
     */
    fun setFps(fps: Int) {
        this.mFps = fps;
    }

    private inner class RenderThread : Thread() {
        @Volatile
        private var shouldQuit = false
        @Volatile
        private var pause = false
        private var initialize = false

        fun onPause() {
            pause = true
        }

        fun onResume() {
            pause = false
        }

        /**
         * shouldQuit is set before interrupting because the sleep's catch swallows an interrupt,
         * and the volatile flag still ends the loop. If the caller is interrupted while joining,
         * the render thread is interrupted again and quit returns without waiting further.
         */
        fun quit() {
            shouldQuit = true
            interrupt()
            try {
                join()
            } catch (e: InterruptedException) {
                interrupt()
            }

        }

        /**
         * Each active pass runs the one-time detection, then sends a render request unless one is
         * still pending, then sleeps.
         */
        override fun run() {
            while (!Thread.interrupted() && !shouldQuit) {
                synchronized(this) {
                    try {
                        if (mSurfaceRender != null && !pause) {
                            // initialize is set once mmcvInfo is present, whether or not
                            // photoReedit is on, so detection runs at most once per thread. A new
                            // thread after stop and start runs it again.
                            if (mmcvInfo != null && !initialize) {
                                if (StateManager.Recorder.instance.photoReedit) {
                                    val videoInfo = VideoInfo()
                                    // Requires an image to be set before this pass: a null bitmap
                                    // throws here, and only InterruptedException is caught.
                                    MMCVHelper.instance.processStaticFrameWrap(mmcvInfo!!, MediaConstants.FACE_ROTATE_PHOTO, bitmap!!, videoInfo)
                                    // Body landmarks are looked up only when at least one face was
                                    // found.
                                    if (videoInfo.facesinfo_.isNotEmpty()) {
                                        val sTime = System.currentTimeMillis()
                                        val bodyLandmark = MMCVHelper.instance.getBodyLandmark(mmcvInfo)
                                        MDLog.i("bodyLandmarkTime", "time = ${System.currentTimeMillis() - sTime}")
                                        // validLegLength becomes true only when some person entry
                                        // is non-empty; otherwise mmcvInfo gets no body data from
                                        // this pass.
                                        if (bodyLandmark?.multi_person_ != null && bodyLandmark.multi_person_.any { !it.isNullOrEmpty() }) {
                                            StateManager.Recorder.instance.validLegLength = true
                                            val data = BodyLandData()
                                            data.info = bodyLandmark
                                            mmcvInfo!!.setBodyLandData(data)
                                        }
                                    }
                                }
                                initialize = true
                            }
                            // Skip new requests until the previous frame has been delivered
                            if (!mFrameGet.get()) {
                                // The pipeline gets both callbacks. Once runf has set the flag,
                                // this loop sends nothing until runh clears it.
                                val runh = Runnable {
                                    mFrameGet.set(false)
                                }
                                val runf = Runnable {
                                    mFrameGet.set(true)
                                }
                                mSurfaceRender!!.requestRender(mmcvInfo, runh, runf)
                            }
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } finally {
                        try {
                            // The sleep sits in finally, so a pass that throws
                            // InterruptedException still waits before looping.
                            sleep((1000 / mFps).toLong())
                        } catch (e: Exception) {
                        }

                    }
                }
            }
        }
    }
}
