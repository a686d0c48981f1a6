/*
 * Final stage of the chain: it renders the incoming texture into its own framebuffer and, when
 * both a callback and an MMCVInfo are set, reads the pixels back into a Bitmap. newTextureReady
 * takes the texture and size from its source and draws at once. drawFrame creates the framebuffer,
 * colour texture and depth buffer on first use, binds them, lets the base draw, then reads back
 * with glReadPixels. The framebuffer is rebuilt on size changes and deleted on destroy.
 */
package com.talvetra.camerax.media.filter

import android.graphics.Bitmap
import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import project.android.imageprocessing.c_2
import project.android.imageprocessing.f.b_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * Description : 最后输出，用来读取渲染内容到本地
 * PackageName : com.talvetra.camerax.media.filter
 */
class CXBitmapOutput : c_2(), FaceDetectInterface, b_2 {

    /**
     * The info last set through setMMCVInfo, passed unchanged to the callback; while it is null no
     * readback happens.
     */
    private var mMmcvinfo: MMCVInfo? = null

    /**
     * Each array holds one GL object name; null means the object has not been created or has been
     * deleted.
     */
    protected var frameBuffer: IntArray? = null
    protected var depthRenderBuffer: IntArray? = null
    protected var texture_out: IntArray? = null

    private var callback: CXBitmapOutputCallback? = null

    init {
        // Four texture-coordinate quads, each in a direct native-order buffer because GLES reads
        // client arrays from direct memory.
        textureVertices = arrayOfNulls<FloatBuffer>(4)
        val flipVertices0 = floatArrayOf(
            0.0f, 1.0f, // bottom left (original)
            1.0f, 1.0f, // bottom right (original)
            0.0f, 0.0f, // top left (original)
            1.0f, 0.0f // top right (original)
        )
        // 8 floats × 4 bytes = 32 bytes per quad.
        textureVertices[0] = ByteBuffer.allocateDirect(flipVertices0.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        // Resets the position after put so that GL reads from the first coordinate.
        textureVertices[0]!!.put(flipVertices0).position(0)
        val flipVertices1 = floatArrayOf(
            1.0f, 1.0f, // bottom right (original)
            1.0f, 0.0f, // top right (original)
            0.0f, 1.0f, // bottom left (original)
            0.0f, 0.0f // top left (original)
        )
        textureVertices[1] = ByteBuffer.allocateDirect(flipVertices1.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[1]!!.put(flipVertices1).position(0)
        val flipVertices2 = floatArrayOf(
            1.0f, 0.0f, // top right (original)
            0.0f, 0.0f, // top left (original)
            1.0f, 1.0f, // bottom right (original)
            0.0f, 1.0f // bottom left (original)
        )
        textureVertices[2] = ByteBuffer.allocateDirect(flipVertices2.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[2]!!.put(flipVertices2).position(0)
        val flipVertices3 = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f)
        textureVertices[3] = ByteBuffer.allocateDirect(flipVertices3.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVertices[3]!!.put(flipVertices3).position(0)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mMmcvinfo = mmcvInfo
    }

    fun setCallback(callback: CXBitmapOutputCallback?) {
        this.callback = callback
    }

    override fun destroy() {
        super.destroy()
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0)
            frameBuffer = null
        }

        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0)
            texture_out = null
        }

        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0)
            depthRenderBuffer = null
        }
    }

    override fun drawFrame() {
        // The framebuffer is built lazily, and skipped while the size is 0 because storage of 0×0
        // cannot be allocated.
        if (frameBuffer == null) {
            if (width == 0 || height == 0) {
                return
            }
            initFBO()
        }

        // Binding first makes the base draw into this framebuffer instead of the default one.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer!![0])
        super.drawFrame()
        if (callback != null && mMmcvinfo != null) {
            // One Int per pixel, e.g. 720×1280 gives 921600 ints, allocated on every frame that
            // reads back.
            val buff = IntArray(width * height)
            val ib = IntBuffer.wrap(buff)
            ib.position(0)
            GLES20.glReadPixels(
                0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib
            )
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            // RGBA -> ARGB：交换红蓝通道
            for (i in buff.indices) {
                val pix = buff[i]
                val pb = pix shr 16 and 0xff
                val pr = pix shl 16 and 0x00ff0000
                buff[i] = pix and -0xff0100 or pr or pb
            }
            // Each readback produces a new ARGB_8888 bitmap built from the swapped pixel array.
            val bitmap = Bitmap.createBitmap(buff, width, height, Bitmap.Config.ARGB_8888)
            callback!!.bitmapCreated(bitmap, mMmcvinfo!!)
        }
    }

    /**
     * Rebuilds the framebuffer at the current width and height.
     */
    override fun handleSizeChange() {
        initFBO()
    }

    /**
     * Deletes any earlier objects first, so calling it again does not leak GL names. It then
     * allocates a width×height RGBA colour texture with clamp and linear filtering and a 16-bit
     * depth renderbuffer, and attaches both to the framebuffer.
     */
    private fun initFBO() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0)
            frameBuffer = null
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0)
            texture_out = null
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0)
            depthRenderBuffer = null
        }
        frameBuffer = IntArray(1)
        texture_out = IntArray(1)
        depthRenderBuffer = IntArray(1)
        GLES20.glGenFramebuffers(1, frameBuffer, 0)
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0)
        GLES20.glGenTextures(1, texture_out, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer!![0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out!![0])
        // Null data allocates the texture storage without filling it.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, null
        )
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            texture_out!![0], 0
        )
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer!![0])
        GLES20.glRenderbufferStorage(
            GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height
        )
        GLES20.glFramebufferRenderbuffer(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
            depthRenderBuffer!![0]
        )
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        // An incomplete framebuffer raises a RuntimeException that carries the status and the
        // current GL error.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(
                this.toString() + ": Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError()
            )
        }
    }

    /**
     * The size is copied from the source on every frame, but the framebuffer keeps the size it was
     * built with until handleSizeChange or initFBO runs.
     */
    override fun newTextureReady(texture: Int, source: project.android.imageprocessing.d.b_2, newData: Boolean) {
        texture_in = texture
        this.width = source.width
        this.height = source.height
        onDrawFrame()
    }

    /**
     * Called from drawFrame, on the thread that draws, with a new bitmap each time.
     */
    interface CXBitmapOutputCallback {
        fun bitmapCreated(bitmap: Bitmap, mmcvinfo: MMCVInfo)
    }
}
