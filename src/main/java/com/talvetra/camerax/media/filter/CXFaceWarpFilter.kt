/*
 * Draws a face-warped frame by treating the warp points of an incoming face-detection result as a
 * triangle mesh. The source points are bound as texture coordinates and the destination points as
 * vertex positions. Results arrive through setMMCVInfo into a synchronized list. drawSub reads
 * only the first entry and then empties the list, so each result affects one frame only. The type
 * field picks which pair of point arrays is read, and drawing falls back to the parent's drawSub
 * when there is no result, no source points, or capturing is on.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20

import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.mask.FaceDetectFilter
import com.dorviria.mcamera.mask.Sticker

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.util.Collections

class CXFaceWarpFilter : FaceDetectFilter() {

    /**
     * Appended to by setMMCVInfo and emptied by clearPoints at the end of every drawSub, including
     * its early-return path.
     */
    private val mvpLists = Collections.synchronizedList(mutableListOf<MMCVInfo>())
    /**
     * Compared against FilterWarpType values; any other value makes both point getters return
     * null, which sends drawSub to the parent's unwarped draw.
     */
    private var type = FilterWarpType.FILTER_WARP_VIDEOINFO

    /**
     * Direct, native-order buffers kept across frames; each pair is reallocated only when the byte
     * size of its point array (4 bytes per float) changes.
     */
    var byteBuf_ver: ByteBuffer? = null
    var byteBuf_tex: ByteBuffer? = null
    var buffer_tex: FloatBuffer? = null
    var buffer_ver: FloatBuffer? = null

    var isCapturing: Boolean = false


    override fun drawFrame() {
        super.drawFrame()
    }

    override fun getFragmentShader(): String {
        return super.getFragmentShader()
    }

    override fun getVertexShader(): String {
        return super.getVertexShader()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
    }

    override fun passShaderValues() {
        super.passShaderValues()
    }


    override fun cancelDraw() {}

    override fun resetSticker(sticker: Sticker) {}

    override fun setDetectParam(detectParam: FaceDetectFilter.FaceDetectParam) {}



    /**
     * Type 0 reads the arrays nested in videoInfo, type 1 reads the arrays held on the MMCVInfo
     * itself.
     */
    private fun getSrcWarpPoints(info: MMCVInfo): FloatArray? {

        if (type == FilterWarpType.FILTER_WARP_VIDEOINFO) {
            return info.videoInfo.src_warp_points_
        } else if (type == FilterWarpType.FILTER_WARP_MMCVINFO) {
            return info.srcWarpPoints
        }

        return null
    }

    private fun getDstWarpPoints(info: MMCVInfo): FloatArray? {
        if (type == FilterWarpType.FILTER_WARP_VIDEOINFO) {
            return info.videoInfo.dst_warp_points_
        } else if (type == FilterWarpType.FILTER_WARP_MMCVINFO) {
            return info.dstWarpPoints
        }

        return null
    }

    override fun drawSub() {
        val curTime = System.currentTimeMillis()

        if (mvpLists.size > 0) {

            val info = mvpLists[0]

            // With no source points there is nothing to warp, and while capturing the parent draw
            // is used as well; the list is still cleared before returning.
            if (getSrcWarpPoints(info) == null || isCapturing) {
                super.drawSub()
                clearPoints()
                return
            }

            val curTime2 = System.currentTimeMillis()

            GLES20.glViewport(0, 0, width, height)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
            GLES20.glUniform1i(textureHandle, 0)
            GLES20.glUseProgram(programHandle)

            val srcWarpPoints = getSrcWarpPoints(mvpLists[0])!!
            val vertexCount = srcWarpPoints.size / 2
            // Each vertex is an (x, y) pair, so one triangle takes 6 floats. For example, 12
            // floats give 2 triangles and glDrawArrays draws 6 vertices, while leftover floats
            // that cannot fill a triangle are not drawn.
            val indexCount = srcWarpPoints.size / 6

            // Pairs index by index with the source array: the i-th destination position is drawn
            // with the i-th source texture coordinate.
            val dstWarpPoints = getDstWarpPoints(mvpLists[0])!!

            if (byteBuf_ver == null || byteBuf_ver!!.capacity() != dstWarpPoints.size * 4) {
                byteBuf_ver = ByteBuffer.allocateDirect(dstWarpPoints.size * 4)
                byteBuf_ver!!.order(ByteOrder.nativeOrder())
                buffer_ver = byteBuf_ver!!.asFloatBuffer()
            }
            // Rewound to 0 after filling so GL reads the vertex data from the first float.
            buffer_ver!!.clear()
            buffer_ver!!.position(0)
            buffer_ver!!.put(dstWarpPoints)
            buffer_ver!!.position(0)

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_ver)
            GLES20.glEnableVertexAttribArray(positionHandle)

            if (byteBuf_tex == null || byteBuf_tex!!.capacity() != srcWarpPoints.size * 4) {
                byteBuf_tex = ByteBuffer.allocateDirect(srcWarpPoints.size * 4)
                byteBuf_tex!!.order(ByteOrder.nativeOrder())
                buffer_tex = byteBuf_tex!!.asFloatBuffer()
            }

            buffer_tex!!.put(srcWarpPoints)
            buffer_tex!!.position(0)

            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffer_tex)
            GLES20.glEnableVertexAttribArray(texCoordHandle)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount * 3)
            disableDrawArray()
        } else {
            super.drawSub()
        }

        // Every frame ends with an empty list, so the next frame is warped only if a new result
        // arrives before it.
        clearPoints()
    }

    /**
     * Null results are ignored; several calls before one draw queue several entries, and drawSub
     * uses only the first.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        info?.let {
            mvpLists.add(it)
        }
    }

    override fun clearPoints() {
        mvpLists.clear()
    }

    fun setType(type: Int) {
        this.type = type
    }

    object FilterWarpType {
        var FILTER_WARP_VIDEOINFO = 0
        val FILTER_WARP_MMCVINFO = 1
    }
}
