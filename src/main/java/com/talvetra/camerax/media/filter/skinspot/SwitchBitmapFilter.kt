/*
 * Renders the incoming texture into its own framebuffer and, whenever the amount has changed,
 * reads the pixels back into a Bitmap for a listener. newTextureReady takes its size from the
 * source and draws at once. drawFrame builds the framebuffer lazily and on size changes through
 * initFBO. The read-back is GPU-to-CPU work, so it is gated on mAmount differing from mLastAmount.
 */
package com.talvetra.camerax.media.filter.skinspot

import android.graphics.Bitmap
import android.opengl.GLES20

import com.talvetra.camerax.gui.listener.IBitmapCompleteListener

import java.nio.IntBuffer

import project.android.imageprocessing.c_2
import project.android.imageprocessing.f.b_2

class SwitchBitmapFilter : c_2(), b_2 {
    /**
     * Each array holds one GL object name. They stay null until initFBO runs and are set back to
     * null after deletion.
     */
    private var mFrameBuffer: IntArray? = null
    private var mTextureOut: IntArray? = null
    private var mDepthRenderBuffer: IntArray? = null

    /**
     * Both start at 0.0, so no read-back happens until changeAmount sets a different value.
     */
    private var mLastAmount: Float = 0.0f
    private var mAmount: Float = 0.0f
    private var mBitmap: Bitmap? = null

    private var mBitmapCompleteListener: IBitmapCompleteListener? = null

    fun setBitmapCompleteListener(listener: IBitmapCompleteListener) {
        mBitmapCompleteListener = listener
    }

    fun changeAmount(amount: Float) {
        mAmount = amount
    }

    /**
     * A zero width or height skips the frame, because initFBO would otherwise allocate a
     * zero-sized texture and renderbuffer.
     */
    override fun drawFrame() {
        if (mFrameBuffer == null) {
            if (getWidth() == 0 || getHeight() == 0) {
                return
            }
            initFBO()
        }
        // Binding this framebuffer before the inherited draw sends the output into mTextureOut,
        // where glReadPixels reads it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer!![0])
        super.drawFrame()

        // Only read back pixels when the amount has changed since the last frame
        if (mAmount == mLastAmount) {
            return
        }
        mLastAmount = mAmount
        // Each int holds one RGBA pixel's four bytes. A 720×1280 frame needs 921,600 ints, about
        // 3.7 MB, allocated on every read-back.
        val pixelBuffer = IntArray(getWidth() * getHeight())
        val pixelBufferCollector = IntBuffer.wrap(pixelBuffer)
        pixelBufferCollector.position(0)
        GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                pixelBufferCollector)

        // Swap red and blue channels (RGBA read-back to ARGB ints)
        for (i in pixelBuffer.indices) {
            val pixel = pixelBuffer[i]
            // On a little-endian device, the bytes R, G, B, A read back as the int 0xAABBGGRR.
            // Exchanging the two low-order channel bytes gives 0xAARRGGBB. For example, opaque red
            // 0xFF0000FF becomes 0xFFFF0000.
            pixelBuffer[i] = pixel and 0xff00ff.inv() or (pixel shr 16 and 0xff) or (pixel shl 16 and 0xff0000)
        }
        if (mBitmap == null || mBitmap!!.width != getWidth() || mBitmap!!.height != getHeight()) {
            // The bitmap is created at the current size, and again whenever that size changes. RGB_565 drops alpha, and setPixels
            // uses the bitmap's own dimensions.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565)
        }
        mBitmap!!.setPixels(pixelBuffer, 0, mBitmap!!.width, 0, 0, mBitmap!!.width, mBitmap!!.height)
        // The listener receives the same Bitmap instance on every call, and it is overwritten on
        // the next read-back unless the size changes.
        mBitmapCompleteListener?.let {
            it.onBitmapComplete(mBitmap!!)
        }
    }

    /**
     * Rebuilds the framebuffer so its attachments match the new width and height.
     */
    override fun handleSizeChange() {
        initFBO()
    }

    /**
     * Deletes any old objects, then creates a framebuffer with an RGBA texture as the colour
     * attachment and a 16-bit depth renderbuffer. The framebuffer is left bound. An incomplete
     * framebuffer throws a RuntimeException.
     */
    private fun initFBO() {
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer!!, 0)
            mFrameBuffer = null
        }
        if (mTextureOut != null) {
            GLES20.glDeleteTextures(1, mTextureOut!!, 0)
            mTextureOut = null
        }
        if (mDepthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, mDepthRenderBuffer!!, 0)
            mDepthRenderBuffer = null
        }
        mFrameBuffer = IntArray(1)
        mTextureOut = IntArray(1)
        mDepthRenderBuffer = IntArray(1)
        GLES20.glGenFramebuffers(1, mFrameBuffer!!, 0)
        GLES20.glGenRenderbuffers(1, mDepthRenderBuffer!!, 0)
        GLES20.glGenTextures(1, mTextureOut!!, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer!![0])
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureOut!![0])
        // Passing null allocates storage at the current size without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureOut!![0], 0)

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mDepthRenderBuffer!![0])
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(),
                getHeight())
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, mDepthRenderBuffer!![0])

        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(("$this: Failed to set up render buffer with status " + status
                    + " and error " + GLES20.glGetError()))
        }
    }

    /**
     * Copies the source's size before drawing so that drawFrame and the read-back use matching
     * dimensions.
     */
    override fun newTextureReady(textureIn: Int, source: project.android.imageprocessing.d.b_2, flag: Boolean) {
        texture_in = textureIn
        setWidth(source.getWidth())
        setHeight(source.getHeight())
        onDrawFrame()
    }

    /**
     * After this, mFrameBuffer is null, so a later drawFrame would build a new framebuffer.
     */
    override fun destroy() {
        super.destroy()
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffer!!, 0)
            mFrameBuffer = null
        }
        if (mTextureOut != null) {
            GLES20.glDeleteTextures(1, mTextureOut!!, 0)
            mTextureOut = null
        }
        if (mDepthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, mDepthRenderBuffer!!, 0)
            mDepthRenderBuffer = null
        }
    }
}
