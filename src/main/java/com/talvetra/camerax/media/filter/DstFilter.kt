/*
 * Draws face warp points over the face-detection filter output. Destination points are drawn as
 * red 5-pixel dots and source points as blue ones. setMMCVInfo collects frame info into a list,
 * drawSub draws from the first entry only and then empties the list. A draw therefore uses only
 * info added since the previous draw. The sticker, detect-parameter and cancel hooks do nothing
 * here.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import com.core.glcore.cv.MMCVInfo
import com.dorviria.mcamera.mask.FaceDetectFilter
import com.dorviria.mcamera.mask.Sticker
import com.talvetra.camerax.media.filter.basic.BasicProgram
import project.android.imageprocessing.d.b_2
import java.util.ArrayList
import java.util.Collections

class DstFilter : FaceDetectFilter() {
    /**
     * The synchronized wrapper makes each add, clear, size and get call atomic on its own.
     */
    private val mvpLists = Collections.synchronizedList(ArrayList<MMCVInfo>())
    private val dstProgram = object : BasicProgram(0,0) {
        override fun getSubVertexShader(): String = "attribute vec4 " + BasicProgram.ATTRIBUTE_POSITION + ";\n" +
                    "void main() {\n" +
                    "   gl_PointSize = 5.0;\n" +
                    "   gl_Position = " + BasicProgram.ATTRIBUTE_POSITION + ";\n" +
                    "}\n"

        override fun getSubFrameShader(): String = "precision mediump float;\n" +
                    "void main(){\n" +
                    "   gl_FragColor = vec4(1.0, 0.0, 0.0, 1.0);\n" +
                    "}\n"
    }
    private val srcProgram = object : BasicProgram(0,0) {
        override fun getSubVertexShader(): String = "attribute vec4 " + BasicProgram.ATTRIBUTE_POSITION + ";\n" +
                    "void main() {\n" +
                    "   gl_PointSize = 5.0;\n" +
                    "   gl_Position = " + BasicProgram.ATTRIBUTE_POSITION + ";\n" +
                    "}\n"

        override fun getSubFrameShader(): String = "precision mediump float;\n" +
                    "void main(){\n" +
                    "   gl_FragColor = vec4(0.0, 0.0, 1.0, 1.0);\n" +
                    "}\n"
    }

    /**
     * GL_POINTS makes each vertex one dot, sized by the gl_PointSize of 5.0 set in both shaders.
     */
    init {
        dstProgram.setDrawType(GLES20.GL_POINTS)
        srcProgram.setDrawType(GLES20.GL_POINTS)
    }

    override fun drawSub() {
        super.drawSub()
        // Only the first collected entry is drawn. The destination points are passed as they are,
        // so they must already be in clip space.
        if (mvpLists.size > 0 && mvpLists[0].videoInfo.dst_warp_points_ != null) {
            val dstPoints = mvpLists[0].videoInfo.dst_warp_points_
            dstProgram.drawFrame(arrayOf(dstPoints), null)

            val srcPoints = mvpLists[0].videoInfo.src_warp_points_
            // map the [0, 1] coordinates to [-1, 1] clip space
            val texturePoints = FloatArray(srcPoints.size) {
                // For example, x = 0.25 maps to -0.5 and 1.0 maps to 1.0.
                srcPoints[it] * 2 - 1
            }
            srcProgram.drawFrame(arrayOf(texturePoints), null)
        }
        // Runs on every draw, even when nothing was drawn, so stale info never carries over to the
        // next frame.
        clearPoints()
    }

    override fun resetSticker(sticker: Sticker) {}

    override fun setDetectParam(detectParam: FaceDetectFilter.FaceDetectParam) {
    }

    override fun cancelDraw() {}

    override fun destroy() {
        super.destroy()
        dstProgram.destroy()
        srcProgram.destroy()
    }

    /**
     * Null infos are dropped, so drawSub never sees a null entry.
     */
    override fun setMMCVInfo(info: MMCVInfo?) {
        if (info != null)
            mvpLists.add(info)
    }

    override fun clearPoints() {
        mvpLists.clear()
    }

    /**
     * Sizes the destination-point program to the incoming source before the base class handles the
     * texture.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // The source must not be null; `!!` throws otherwise.
        dstProgram.setRenderSize(source!!.width, source!!.height)
        super.newTextureReady(texture, source, newData)
    }
}
