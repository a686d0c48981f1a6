/*
 * Base for face-warp filters. Subclasses choose a warp mode and supply source and destination
 * point arrays, and drawSub renders the input texture as a triangle mesh built from those points.
 * Each warp is drawn into the extra framebuffer glFrameBufferFirst and then copied, as a full
 * quad, into the inherited glFrameBuffer. TYPE_SINGLE walks faceParameters and TYPE_MULTIPLE uses
 * the MMCVInfo given to setMMCVInfo. When no usable points exist, the parent drawSub runs instead.
 */
package com.talvetra.camerax.media.filter.warp

import android.opengl.GLES20

import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.entity.FaceParameter
import com.dorviria.mcamera.mask.FaceDetectFilter
import com.dorviria.mcamera.mask.Sticker

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

import project.android.imageprocessing.b_2

/**
 * Description: 各种warp层filter的基类,只作为二次抽象, 类型由业务层子类判断
 */

abstract class BaseDokiFaceWarpFilter : FaceDetectFilter() {

    /**
     * Must be non-null whenever warpType returns TYPE_SINGLE, because drawSub dereferences it with
     * !!.
     */
    var faceParameters: Collection<FaceParameter>? = null
    //为了获取dst point
    var mMMcvInfo: MMCVInfo? = null
    //是否在拍照
    var isCapturing = false

    /**
     * Direct, native-order buffers for mesh positions taken from dstPoint. They are reused across
     * frames and reallocated only when the array length changes.
     */
    var byteBuf_ver: ByteBuffer? = null
    var buffer_ver: FloatBuffer? = null

    /**
     * The same scheme for texture coordinates, which are taken from srcPoints.
     */
    var byteBuf_tex: ByteBuffer? = null
    var buffer_tex: FloatBuffer? = null
    /**
     * Intermediate target of every warp pass, which copyToFrameBuffer later reads.
     */
    protected var glFrameBufferFirst: b_2? = null

    //人脸扭曲点
    var warpPointEntity: WarpPoint = WarpPoint()

    override fun resetSticker(sticker: Sticker) {}

    /**
     * Expected to return TYPE_NONE, TYPE_SINGLE or TYPE_MULTIPLE. For any other value, drawSub
     * draws nothing and only calls clearPoints.
     */
    abstract fun warpType(): Int
    /**
     * When false, the parent drawing runs whatever warpType returns.
     */
    abstract fun isWarp(): Boolean

    override fun drawSub() {
        if (!isWarp()) {
            super.drawSub()
            return
        }
        var warpType = warpType()
        when (warpType) {
            //不扭曲
            TYPE_NONE -> super.drawSub()
            //按每个人脸参数扭曲
            TYPE_SINGLE -> {
                // Counts the faces actually warped. The first warp reads texture_in and later ones
                // read glFrameBuffer, which holds the previous face's result, so the warps for all
                // faces accumulate.
                var index = 0
                faceParameters!!.forEach {
                    val point = completeWarpPoint(it)
                    if (point == null || point.srcPoints == null || point.dstPoint == null) {
                        // A face without both arrays is skipped and does not advance index.
                        return@forEach
                    }
                    var textureId = 0
                    if (index == 0) {
                        textureId = texture_in
                    } else {
                        textureId = glFrameBuffer!!.d()[0]
                    }
                    drawWarpFrame(textureId, point)
                    copyToFrameBuffer(glFrameBufferFirst!!.d()[0])
                    index += 1
                }
                // No face yielded points, so the frame is drawn unwarped.
                if (index == 0) {
                    super.drawSub()
                }
            }
            //按MMCVInfo整体扭曲
            TYPE_MULTIPLE -> {
                val point = completeWarpPoint(mMMcvInfo)
                if (point == null || point.srcPoints == null || point.dstPoint == null) {
                    super.drawSub()
                } else {
                    drawWarpFrame(texture_in, point)
                    copyToFrameBuffer(glFrameBufferFirst!!.d()[0])
                }
            }
        }
        clearPoints()
    }

    abstract fun completeWarpPoint(faceParameter: FaceParameter): WarpPoint?

    open fun completeWarpPoint(info: MMCVInfo?): WarpPoint? {
        return null
    }

    private fun drawWarpFrame(textureId: Int, point: WarpPoint) {
        if (point.srcPoints == null || point.dstPoint == null) return

        // The intermediate buffer is created on first use, and only once width and height are
        // nonzero.
        if (glFrameBufferFirst == null) {
            if (width == 0 || height == 0) return
            initFBO()
        }
        // It is also rebuilt when c() returns null.
        if (glFrameBufferFirst != null && glFrameBufferFirst!!.c() == null) {
            if (width == 0 || height == 0) return
            initFBO()
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBufferFirst!!.c()[0])

        GLES20.glViewport(0, 0, width, height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 0)
        GLES20.glUseProgram(programHandle)

        val srcPoints = point.srcPoints!!
        // srcPoints holds x,y pairs. For example, 12 floats give 6 vertices, which form two
        // triangles.
        val n = srcPoints.size / 2
        // Source points serve as texture coordinates and destination points as positions, so the
        // image content at each source point is drawn at its matching destination point.
        val textures = point.srcPoints!!
        val vers = point.dstPoint!!

        // Capacity is counted in bytes, 4 per float.
        if (byteBuf_ver == null || byteBuf_ver!!.capacity() != vers.size * 4) {
            byteBuf_ver =
                ByteBuffer.allocateDirect(vers.size * 4)
            byteBuf_ver!!.order(ByteOrder.nativeOrder())
            buffer_ver = byteBuf_ver!!.asFloatBuffer()
        }
        buffer_ver!!.clear()
        // The position is reset to 0 after put so that GL reads from the start of the buffer.
        buffer_ver!!.position(0)
        buffer_ver!!.put(vers)
        buffer_ver!!.position(0)

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_ver)
        GLES20.glEnableVertexAttribArray(positionHandle)

        if (byteBuf_tex == null || byteBuf_tex!!.capacity() != textures.size * 4) {
            byteBuf_tex =
                ByteBuffer.allocateDirect(textures.size * 4)
            byteBuf_tex!!.order(ByteOrder.nativeOrder())
            buffer_tex = byteBuf_tex!!.asFloatBuffer()
        }
        buffer_tex!!.clear()
        buffer_tex!!.position(0)
        buffer_tex!!.put(textures)
        buffer_tex!!.position(0)

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_tex)
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        // GL_TRIANGLES consumes vertices in threes, so vertices beyond a multiple of three are not
        // drawn.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, n)
        disableDrawArray()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    /**
     * Copies textureId into glFrameBuffer using the parent's quad and current rotation, so the
     * warped image becomes this filter's output.
     */
    private fun copyToFrameBuffer(textureId: Int) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, glFrameBuffer.c()[0])
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

        GLES20.glUseProgram(programHandle)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 0)

        renderVertices.position(0)
        // A stride of 8 bytes means two floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices)
        GLES20.glEnableVertexAttribArray(positionHandle)

        textureVertices[curRotation].position(0)
        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            textureVertices[curRotation]
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        disableDrawArray()

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun setDetectParam(detectParam: FaceDetectFilter.FaceDetectParam) {}

    /**
     * Rebuilds the intermediate buffer at the current size, calling e() on the old one first.
     */
    override fun initFBO() {
        super.initFBO()
        if (glFrameBufferFirst != null) {
            glFrameBufferFirst!!.e()
        }
        glFrameBufferFirst = b_2(width, height)
        glFrameBufferFirst!!.a(width, height)
        // Checks the framebuffer that is bound at this point. Any incomplete status throws, with
        // the GL status and error included in the message.
        val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw RuntimeException(
                toString() + ": Failed to set up render buffer with status "
                        + status + " and error " + GLES20.glGetError()
            )
        }
    }

    override fun destroy() {
        super.destroy()
        if (glFrameBufferFirst != null) {
            glFrameBufferFirst!!.e()
            glFrameBufferFirst = null
        }
    }

    /**
     * Read only by the TYPE_MULTIPLE branch of drawSub.
     */
    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        mMMcvInfo = mmcvInfo
    }

    override fun cancelDraw() {}

    override fun clearPoints() {}


    /**
     * Values that warpType returns to choose a branch in drawSub.
     */
    companion object {
        //不扭曲
        val TYPE_NONE = 0
        //按每个人脸参数扭曲
        val TYPE_SINGLE = 1
        //按MMCVInfo整体扭曲
        val TYPE_MULTIPLE = 2
    }
}
