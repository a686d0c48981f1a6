/*
 * Draws a cartoon image over each detected face, on top of what the base filter's drawSub renders.
 * A CartoonBean supplies two alignment points and the image size in its own pixels.
 * initCartoonVertexCoordinate maps those points onto two of a face's landmarks and writes a
 * four-corner quad into mVertexCoordinate, which drawSub uploads and draws once per face with
 * alpha blending. The path variant of changeType clears isInit, so the next newTextureReady
 * decodes the image into mCartoonTexture. The bean-only variant sets isInit at once and samples
 * mBitmapOutputFilter's textOutID when that filter is set.
 */
package com.talvetra.camerax.media.filter.effect.cartoon

import android.graphics.PointF
import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CartoonFilter : a_2() {

    private var CARTOON_IMAGE_TYPE = 0
    private var CARTOON_IMAGE_TEXT_TYPE = 1

    private var mCartoonTexture = 0
    /**
     * Its textOutID replaces mCartoonTexture only in the text type, and only while this is
     * non-null.
     */
    var mBitmapOutputFilter: a_2? = null

    /**
     * 卡通图类型
     */
    private var mCurrentType = CARTOON_IMAGE_TYPE

    /**
     * 卡通图路径
     */
    private var mCartoonPath = ""

    /**
     * 卡通图 bean
     */
    private var mCartoonBean: CartoonBean? = null

    /**
     * Both are allocated on the first draw and then refilled for every face, so one 32-byte buffer
     * each is reused.
     */
    private var mTextureFloatBuffer: FloatBuffer? = null
    private var mVertexFloatBuffer: FloatBuffer? = null

    /**
     * Overwritten for each face by initCartoonVertexCoordinate; drawSub reads it right after, so
     * the per-face compute-then-draw order must hold.
     */
    private var mVertexCoordinate = floatArrayOf(
        -1.0f, -1.0f, // 0 bottom left
        1.0f, -1.0f, // 1 bottom right
        -1.0f, 1.0f, // 2 top left
        1.0f, 1.0f // 3 top right
    )

    /**
     * Fixed. Vertices 0 and 1 get v=1 and vertices 2 and 3 get v=0, so the mode decides which
     * computed edge shows which image row.
     */
    private var mTextureCoordinate = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    )

    /**
     * True once a texture source exists; drawSub draws nothing while it is false.
     */
    private var isInit = false

    override fun getVertexShader(): String {
        return super.getVertexShader()
    }

    override fun getFragmentShader(): String {
        return super.getFragmentShader()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
    }


    override fun drawSub() {
        super.drawSub()

        if (!isInit) {
            return
        }

        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour is blended as src·srcA + dst·(1−srcA), and alpha as src + dst·(1−srcA), so the
        // overlay's transparency composites over the frame.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        // toList iterates a copy of the face collection; a face whose landmarks are missing makes
        // the helper return false and is skipped.
        FilterConfigHelper.getInstance().faceDetectCompleteParameters.toList().forEach {
            if (initCartoonVertexCoordinate(it, mCartoonBean!!)) {

                var cartoonTexture = mCartoonTexture
                if (mCurrentType == CARTOON_IMAGE_TEXT_TYPE && mBitmapOutputFilter != null) {
                    cartoonTexture = mBitmapOutputFilter!!.textOutID
                }

                // 绑定卡通图 texture
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cartoonTexture)
                // Points the filter's texture sampler at unit 1, where the cartoon texture was
                // just bound.
                GLES20.glUniform1i(textureHandle, 1)


                // Eight floats at 4 bytes each, in native order as GL expects.
                if (mVertexFloatBuffer == null) {
                    // 小数点数字个数乘以4
                    mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer()
                }

                // clear, put, then flip leaves position 0 and limit 8, so GL reads the freshly
                // written corners from the start.
                mVertexFloatBuffer!!.clear()
                mVertexFloatBuffer!!.put(mVertexCoordinate)
                mVertexFloatBuffer!!.flip()

                // Two floats per vertex, so the stride is 2 × 4 = 8 bytes.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
                        8, mVertexFloatBuffer)
                GLES20.glEnableVertexAttribArray(positionHandle)

                if (mTextureFloatBuffer == null) {
                    mTextureFloatBuffer = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4)
                            .order(ByteOrder.nativeOrder())
                            .asFloatBuffer()
                }

                mTextureFloatBuffer!!.clear()
                mTextureFloatBuffer!!.put(mTextureCoordinate)
                mTextureFloatBuffer!!.flip()

                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT,
                        false, 8, mTextureFloatBuffer)
                GLES20.glEnableVertexAttribArray(texCoordHandle)

                // The four strip vertices form the triangles (0,1,2) and (1,2,3), which together
                // cover the quad.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

                disableDrawArray()
            }
        }

        GLES20.glDisable(GLES20.GL_BLEND)
    }

    private fun initCartoonVertexCoordinate(mNowParameter: FaceParameter, cartoonBean: CartoonBean): Boolean {

        // The flat array stores x at index i and y at index i + 137.
        val landmark137P = mNowParameter.landMark137 ?: return false

        //计算矩形框
        val newfeaturePoint1 = PointF(
                landmark137P[(cartoonBean.align!![0] as CartoonBean.AlignBean).landmark],
                landmark137P[(cartoonBean.align!![0] as CartoonBean.AlignBean).landmark + 137]
        )

        val newfeaturePoint2 = PointF(
                landmark137P[(cartoonBean.align!![1] as CartoonBean.AlignBean).landmark],
                landmark137P[(cartoonBean.align!![1] as CartoonBean.AlignBean).landmark + 137]
        )

        val distance = FilterMethodHelper.distance(newfeaturePoint1, newfeaturePoint2)

        // Converts image pixels to frame pixels. If the face points are 100 px apart and the
        // bean's x positions are 100 and 300, the scale is 100 / 200 = 0.5.
        val scaleKSticker = distance / ((cartoonBean.align!![1] as CartoonBean.AlignBean).position.x - (cartoonBean.align!![0] as CartoonBean.AlignBean).position.x)

        //角度
        val tempDirection = PointF(newfeaturePoint1.x - newfeaturePoint2.x, newfeaturePoint1.y - newfeaturePoint2.y)

        // Walks from point 2 past point 1 to the image's left edge (x=0). With x positions 100 and
        // 300 the factor is 100/200 + 1 = 1.5, which adds half the point gap beyond point 1.
        val wAllThis = (cartoonBean.align!![0] as CartoonBean.AlignBean).position.x / ((cartoonBean.align!![1] as CartoonBean.AlignBean).position.x - (cartoonBean.align!![0] as CartoonBean.AlignBean).position.x) + 1.0

        tempDirection.x = (tempDirection.x * wAllThis).toFloat()
        tempDirection.y = (tempDirection.y * wAllThis).toFloat()

        val alignPointLeft = PointF(tempDirection.x + newfeaturePoint2.x, tempDirection.y + newfeaturePoint2.y)

        val tempDirection2 = PointF(newfeaturePoint2.x - newfeaturePoint1.x, newfeaturePoint2.y - newfeaturePoint1.y)

        // The same idea toward the right edge. With width 500 and x positions 100 and 300 the
        // factor is 200/200 + 1 = 2, which extends one gap beyond point 2.
        val wAllThis2 = (cartoonBean.size!!.width - (cartoonBean.align!![1] as CartoonBean.AlignBean).position.x) / ((cartoonBean.align!![1] as CartoonBean.AlignBean).position.x - (cartoonBean.align!![0] as CartoonBean.AlignBean).position.x) + 1.0

        tempDirection2.x = (tempDirection2.x * wAllThis2).toFloat()
        tempDirection2.y = (tempDirection2.y * wAllThis2).toFloat()

        val alignPointRight = PointF(tempDirection2.x + newfeaturePoint1.x, tempDirection2.y + newfeaturePoint1.y)

        // unit vector perpendicular to the direction between the two feature points
        val normalX = tempDirection2.y * 1f - tempDirection2.y * 0f
        // The result is (d.y, −d.x) for d = point 2 − point 1. If the two landmarks coincide, the
        // length is 0, the normal stays (0,0), and the quad collapses onto a line.
        val normalY = tempDirection2.x * 0f - tempDirection2.x * 1f
        val normal = PointF(0.0f, 0.0f)
        val lengthSquared = normalX * normalX + normalY * normalY
        if (lengthSquared > 0f) {
            val invLength = (1 / Math.sqrt(lengthSquared.toDouble())).toFloat()
            normal.x = normalX * invLength
            normal.y = normalY * invLength
        }

        // Shifts both edge points along the normal by alignment point 0's y position, scaled into
        // frame pixels.
        val offset = PointF(
                (normal.x * (cartoonBean.align!![0] as CartoonBean.AlignBean).position.y * scaleKSticker).toFloat(),
                (normal.y * (cartoonBean.align!![0] as CartoonBean.AlignBean).position.y * scaleKSticker).toFloat()
        )

        val mTempAlignPointLeft = PointF(alignPointLeft.x + offset.x, alignPointLeft.y + offset.y)
        val mTempAlignPointRight = PointF(alignPointRight.x + offset.x, alignPointRight.y + offset.y)

        // Points opposite to the normal, with a length equal to the image height in frame pixels.
        val temp = PointF(-normal.x, -normal.y)
        temp.x = (temp.x * cartoonBean.size!!.height * scaleKSticker).toFloat()

        temp.y = (temp.y * cartoonBean.size!!.height * scaleKSticker).toFloat()

        val mVerticalAlignPointLeft = PointF(mTempAlignPointLeft.x + temp.x, mTempAlignPointLeft.y + temp.y)

        // Copies the top edge's vector, so the four corners form a parallelogram with parallel
        // edges.
        val mVerticalAlignPointRight = PointF(mVerticalAlignPointLeft.x + mTempAlignPointRight.x - mTempAlignPointLeft.x, mVerticalAlignPointLeft.y + mTempAlignPointRight.y - mTempAlignPointLeft.y)

        // The text type puts the offset edge on vertices 0 and 1 (v=1) and the height-displaced
        // edge on vertices 2 and 3 (v=0). The other type swaps them.
        if (mCurrentType == CARTOON_IMAGE_TEXT_TYPE) {
            //卡通字体背景图上的顶点 和 校验点
            mVertexCoordinate[0] = 2 * (mTempAlignPointLeft.x / this.width) - 1
            // Pixels map to clip space by x' = 2x/width − 1 and y' = 1 − 2y/height, which flips y.
            // On a 720×1280 frame, pixel (360, 0) becomes (0, 1).
            mVertexCoordinate[1] = 1 - 2 * (mTempAlignPointLeft.y / this.height)
            mVertexCoordinate[2] = 2 * (mTempAlignPointRight.x / this.width) - 1
            mVertexCoordinate[3] = 1 - 2 * (mTempAlignPointRight.y / this.height)

            mVertexCoordinate[4] = 2 * (mVerticalAlignPointLeft.x / this.width) - 1
            mVertexCoordinate[5] = 1 - 2 * (mVerticalAlignPointLeft.y / this.height)
            mVertexCoordinate[6] = 2 * (mVerticalAlignPointRight.x / this.width) - 1
            mVertexCoordinate[7] = 1 - 2 * (mVerticalAlignPointRight.y / this.height)

        } else {
            //卡通人物背景图上的顶点 和 校验点
            mVertexCoordinate[0] = 2 * (mVerticalAlignPointLeft.x / this.width) - 1
            mVertexCoordinate[1] = 1 - 2 * (mVerticalAlignPointLeft.y / this.height)
            mVertexCoordinate[2] = 2 * (mVerticalAlignPointRight.x / this.width) - 1
            mVertexCoordinate[3] = 1 - 2 * (mVerticalAlignPointRight.y / this.height)

            mVertexCoordinate[4] = 2 * (mTempAlignPointLeft.x / this.width) - 1
            mVertexCoordinate[5] = 1 - 2 * (mTempAlignPointLeft.y / this.height)
            mVertexCoordinate[6] = 2 * (mTempAlignPointRight.x / this.width) - 1
            mVertexCoordinate[7] = 1 - 2 * (mTempAlignPointRight.y / this.height)

        }

        return true
    }


    fun changeType(bean: CartoonBean) {
        // Sets isInit without decoding, because this mode draws from mBitmapOutputFilter or the
        // existing mCartoonTexture.
        mCurrentType = CARTOON_IMAGE_TEXT_TYPE
        this.mCartoonBean = bean
        isInit = true
    }

    fun changeType(bean: CartoonBean, path: String) {
        // Clearing isInit makes the next newTextureReady decode mCartoonPath; drawing stops until
        // then.
        mCurrentType = CARTOON_IMAGE_TYPE
        this.mCartoonBean = bean
        this.mCartoonPath = path
        isInit = false
    }


    private fun initSources() {
        val frameInfo = MMFrameInfo()
        ImageUtils.decodeMMCVImage(frameInfo, mCartoonPath)
        // The first call creates the texture; later calls reload the new image into the same
        // texture id.
        if (mCartoonTexture == 0) {
            mCartoonTexture = TextureHelper.bitmapToTexture(frameInfo)
        } else {
            TextureHelper.loadDataToTexture(mCartoonTexture, frameInfo)
        }
        isInit = true
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Loading runs before the frame is handed on, so the image is ready for that frame's draw.
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, newData)
    }
}
