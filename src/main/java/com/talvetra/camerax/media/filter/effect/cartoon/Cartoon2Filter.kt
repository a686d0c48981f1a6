/*
 * Draws a cartoon image over every detected face on top of the frame the base filter renders, and,
 * when a bitmap filter is attached, a text bubble texture beside each face. changeType stores the
 * cartoon description and image path and clears isInit. The next newTextureReady then decodes the
 * image into a GL texture, and only after that does drawSub start overlaying. For each face,
 * drawSub computes a quad from face landmarks into the shared mVertexCoordinate array, copies it
 * into a direct buffer and draws it with blending, then reuses the same array for the bubble quad.
 * realWidth and realHeight come from setMMCVInfo, and every landmark pixel is divided by them to
 * reach clip space.
 */
package com.talvetra.camerax.media.filter.effect.cartoon

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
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

/**
 * Receives the frame size through FaceDetectInterface.setMMCVInfo, while the face landmarks
 * themselves are read from FilterConfigHelper in drawSub.
 */
class Cartoon2Filter : a_2(), FaceDetectInterface {

    private var CARTOON_IMAGE_TYPE = 0
    private var CARTOON_IMAGE_TEXT_TYPE = 1;
    private var isInit = false
    private var mCurrentType = CARTOON_IMAGE_TYPE
    private var mCartoonPath = ""
    private var mCartoonBean: CartoonBean? = null
    private var mCartoonTexture = 0
    private var mBubbleTexture = 0
    /**
     * Frame width and height in the orientation the landmarks use; both stay 0 until setMMCVInfo
     * runs.
     */
    var realWidth = 0
    var realHeight = 0
    /**
     * Optional filter whose output texture (getTextOutID) is drawn as the bubble; that texture is
     * not deleted here.
     */
    var mBitmapOutputFilter: a_2? = null
    /**
     * When true, the bubble is skipped even if mBitmapOutputFilter is set.
     */
    var isEditEmpty = false

    override fun setMMCVInfo(info: MMCVInfo?) {
        if (info != null) {
            // Quarter turns decide the orientation: restoreDegree 90 gives 1, so a 1280x720 info
            // yields realWidth 720 and realHeight 1280. 0 or 180 keep the sizes, and a quotient
            // outside 0 to 3 leaves the previous sizes unchanged.
            when (info.restoreDegree / 90) {
                0, 2 -> {
                    realWidth = info.width
                    realHeight = info.height
                }
                1, 3 -> {
                    realWidth = info.height
                    realHeight = info.width
                }
            }
        }
    }

    /**
     * 顶点坐标
     */
    private var mVertexFloatBuffer: FloatBuffer? = null
    /**
     * Scratch quad corners in clip space, in triangle-strip order; drawing only happens after a
     * quad builder returned true, so all eight values are always overwritten before a draw.
     */
    private val mVertexCoordinate = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f)

    /**
     * 纹理坐标
     */
    private var mTextureFloatBuffer: FloatBuffer? = null
    /**
     * Never changes; texture pair k is used for vertex pair k in both quads.
     */
    private val mTextureCoordinate = floatArrayOf(
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f)

    /**
     * 卡通图宽高
     */
    private var mCartoonWidth = 0f
    /**
     * Decoded cartoon image size in image pixels, filled by initSources and used by
     * initCartoonVertexCoordinate to extend the quad to the image edges.
     */
    private var mCartoonHeight = 0f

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
        // Nothing is overlaid until initSources has loaded the cartoon texture; isInit is also
        // cleared by changeType and destroy.
        if (!isInit) return

        GLES20.glEnable(GLES20.GL_BLEND)
        // Color is blended source-over by source alpha, while destination alpha becomes srcA +
        // dstA*(1-srcA), so a fully transparent cartoon pixel leaves the frame unchanged.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // toList copies the shared face parameters into a snapshot for this frame; an empty list
        // draws nothing.
        val faceList = FilterConfigHelper.getInstance().faceDetectCompleteParameters.toList()
        for (i in faceList.indices) {
            // A face without 137-point landmarks is skipped entirely, bubble included;
            // mCartoonBean is set here because isInit only becomes true after changeType has
            // supplied a path and a bean together.
            if (initCartoonVertexCoordinate(faceList[i], mCartoonBean!!)) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCartoonTexture)
                GLES20.glUniform1i(textureHandle, 0)

                // The direct, native-order buffer is created once and refilled for every quad:
                // clear, put and flip reset position to 0 and limit to 8 floats, so GL reads the
                // freshly computed corners.
                if (mVertexFloatBuffer == null) {
                    mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                }
                val tempVertexFloatBuffer = mVertexFloatBuffer!!
                tempVertexFloatBuffer.clear()
                tempVertexFloatBuffer.put(mVertexCoordinate)
                tempVertexFloatBuffer.flip()
                // Two floats per vertex with an 8-byte stride, i.e. tightly packed.
                GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexFloatBuffer)
                GLES20.glEnableVertexAttribArray(positionHandle)

                if (mTextureFloatBuffer == null) {
                    mTextureFloatBuffer = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                }
                val tempTextureFloatBuffer = mTextureFloatBuffer!!
                tempTextureFloatBuffer.clear()
                tempTextureFloatBuffer.put(mTextureCoordinate)
                tempTextureFloatBuffer.flip()
                GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureFloatBuffer)
                GLES20.glEnableVertexAttribArray(texCoordHandle)

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                disableDrawArray()

                // The bubble is drawn after this face's cartoon, so it covers it where they
                // overlap, and it reuses mVertexCoordinate, which initBubbleVertexCoordinate
                // overwrites.
                if (mBitmapOutputFilter != null && !isEditEmpty) {
                    if (initBubbleVertexCoordinate(faceList[i])) {
                        // The id is read from the bitmap filter for each face, so a new output
                        // texture there is picked up without extra calls.
                        mBubbleTexture = mBitmapOutputFilter!!.getTextOutID()
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBubbleTexture)
                        GLES20.glUniform1i(textureHandle, 0)

                        if (mVertexFloatBuffer == null) {
                            mVertexFloatBuffer = ByteBuffer.allocateDirect(mVertexCoordinate.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                        }
                        val tempVertexFloatBufferT = mVertexFloatBuffer!!
                        tempVertexFloatBufferT.clear()
                        tempVertexFloatBufferT.put(mVertexCoordinate)
                        tempVertexFloatBufferT.flip()
                        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexFloatBuffer)
                        GLES20.glEnableVertexAttribArray(positionHandle)

                        if (mTextureFloatBuffer == null) {
                            mTextureFloatBuffer = ByteBuffer.allocateDirect(mTextureCoordinate.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
                        }
                        val tempTextureFloatBufferT = mTextureFloatBuffer!!
                        tempTextureFloatBufferT.clear()
                        tempTextureFloatBufferT.put(mTextureCoordinate)
                        tempTextureFloatBufferT.flip()
                        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureFloatBuffer)
                        GLES20.glEnableVertexAttribArray(texCoordHandle)

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                        disableDrawArray()
                    }
                }
            }
        }

        // Blending is switched off again so it does not stay enabled after this filter's draw.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    /**
     * Places the bubble as an axis-aligned rectangle above landmark 86 of the 137-point set (x at
     * index 86, y at 86+137). Its width scales from 384 at a 720-wide frame, so realWidth 1080
     * gives 576. With view 720x1280 and realHeight 1280, bubbleHeight is 384*1280/1280 = 384.
     * Returns false if either landmark set is missing.
     */
    private fun initBubbleVertexCoordinate(parameter: FaceParameter): Boolean {
        val landMark137 = parameter.landMark137 ?: return false
        val landMark104 = parameter.landMark104 ?: return false
        val leftPoint = PointF(landMark104[0], landMark104[104])
        val rightPoint = PointF(landMark104[18], landMark104[122])
        // Distance between points 0 and 18 of the 104-point set (x at k, y at k+104); half of it
        // shifts the bubble further left.
        val distance = FilterMethodHelper.distance(leftPoint, rightPoint).toFloat()
        val bubbleWidth = realWidth / 720f * 384f
        val bubbleHeight = 384f * (realHeight / (height.toFloat() / width * 720f))

        // Top-left corner: the rectangle's bottom edge sits at the landmark's y, and its center
        // lies distance/2 left of the landmark's x.
        val mouthPoint = PointF(landMark137[86] - distance / 2 - bubbleWidth / 2, landMark137[223] - bubbleHeight)

        val originPoint = PointF(mouthPoint.x, mouthPoint.y)
        val topPoint = PointF(mouthPoint.x + bubbleWidth, mouthPoint.y)
        val bottomPoint = PointF(mouthPoint.x, mouthPoint.y + bubbleHeight)
        val endPoint = PointF(mouthPoint.x + bubbleWidth, mouthPoint.y + bubbleHeight)
        // Pixels map to clip space with y flipped: x 0 gives -1 and realWidth gives 1, y 0 gives 1
        // and realHeight gives -1; for realWidth 720, x 360 gives 0.
        mVertexCoordinate[0] = (originPoint.x) / realWidth * 2 - 1
        mVertexCoordinate[1] = 1 - (originPoint.y) / realHeight * 2

        mVertexCoordinate[2] = topPoint.x / realWidth * 2 - 1
        mVertexCoordinate[3] = 1 - topPoint.y / realHeight * 2

        mVertexCoordinate[4] = bottomPoint.x / realWidth * 2 - 1
        mVertexCoordinate[5] = 1 - bottomPoint.y / realHeight * 2

        mVertexCoordinate[6] = endPoint.x / realWidth * 2 - 1
        mVertexCoordinate[7] = 1 - (endPoint.y) / realHeight * 2
        return true
    }

    /**
     * 初始化卡通图的顶点坐标
     */
    private fun initCartoonVertexCoordinate(parameter: FaceParameter, cartoonBean: CartoonBean): Boolean {
        // Fits the cartoon to the face: each align entry pairs a landmark index with a pixel
        // position in the cartoon image. The quad is scaled and rotated so those two image
        // positions land on the two landmarks, with the image's full width and height kept in
        // proportion. Returns false for a face without 137-point landmarks.
        val landMark137 = parameter.landMark137
        if (landMark137 != null) {
            //绘制卡通图的坐标
            val alignLeftPoint = PointF(landMark137[cartoonBean.align[0].landmark], landMark137[cartoonBean.align[0].landmark + 137])
            val alignRightPoint = PointF(landMark137[cartoonBean.align[1].landmark], landMark137[cartoonBean.align[1].landmark + 137])

            val distance = FilterMethodHelper.distance(alignLeftPoint, alignRightPoint)
            // ratio converts cartoon pixels to frame pixels: anchors 100 apart on the face with
            // image positions x 100 and 300 give 100/200 = 0.5.
            val ratio = distance / (cartoonBean.align[1].position.x - cartoonBean.align[0].position.x)

            val totalWidth = cartoonBean.align[1].position.x - cartoonBean.align[0].position.x
            // Extends from the right anchor back past the left one by align[0].x/totalWidth of the
            // span, reaching image x 0. With image x 100 and 300, left landmark (200,500) and
            // right (300,500), the factor is 1.5 and res0 is (150,500).
            val aTo0 = PointF(alignLeftPoint.x - alignRightPoint.x, alignLeftPoint.y - alignRightPoint.y)
            val aTo0Ratio = cartoonBean.align[0].position.x / totalWidth + 1.0
            aTo0.x = (aTo0.x * aTo0Ratio).toFloat()
            aTo0.y = (aTo0.y * aTo0Ratio).toFloat()
            val res0 = PointF(aTo0.x + alignRightPoint.x, aTo0.y + alignRightPoint.y)

            // Likewise extends past the right anchor to image x = mCartoonWidth: for width 400 the
            // factor is 100/200+1 = 1.5 and res1 is (350,500), so res1 - res0 = 200 = 400 * ratio.
            val _0To1 = PointF(alignRightPoint.x - alignLeftPoint.x, alignRightPoint.y - alignLeftPoint.y)
            val _0To1Ratio = (mCartoonWidth - cartoonBean.align[1].position.x) / totalWidth + 1.0
            _0To1.x = (_0To1.x * _0To1Ratio).toFloat()
            _0To1.y = (_0To1.y * _0To1Ratio).toFloat()
            val res1 = PointF(_0To1.x + alignLeftPoint.x, _0To1.y + alignLeftPoint.y)

            /*
             * 逆时针的向量 单位
             * 此向量方向如下（逆时针90°）
             *  /\
             *  ||
             */
            val tempRes = PointF(_0To1.y * 1f - _0To1.y * 0f, _0To1.x * 0f - _0To1.x * 1f)
            val tempcross = _0To1.x * _0To1.y - _0To1.y * _0To1.x
            // Unit normal (y, -x) of the extended anchor line; for _0To1 = (150,0) it is (0,-1).
            // If the anchors coincide, the length is 0, the normal stays (0,0) and ratio is 0, so
            // all four corners collapse onto one point.
            val normalDirection = PointF(0f, 0f)
            val origLen = tempRes.x * tempRes.x + tempRes.y * tempRes.y
            if (origLen > 0.0f) {
                val reciprocalLength = (1.0 / Math.sqrt(origLen.toDouble())).toFloat()
                normalDirection.x = tempRes.x * reciprocalLength
                normalDirection.y = tempRes.y * reciprocalLength
            }
            // Shifts the base edge along the normal by align[0].position.y * ratio: with y 50 and
            // ratio 0.5 the offset is (0,-25), giving resLD (150,475) and resRD (350,475).
            val res3Direction = PointF((normalDirection.x * cartoonBean.align[0].position.y * ratio).toFloat(), (normalDirection.y * cartoonBean.align[0].position.y * ratio).toFloat())

            val resLD = PointF(res0.x + res3Direction.x, res0.y + res3Direction.y) //左下
            val resRD = PointF(res1.x + res3Direction.x, res1.y + res3Direction.y) //右下

            // The opposite edge lies the cartoon height times ratio against the normal. Height 300
            // gives (0,150), so res2 is (150,625) and res4, which copies the resLD-to-resRD step,
            // is (350,625): a 200 by 150 rectangle.
            val res2Direction = PointF(-normalDirection.x, -normalDirection.y)
            res2Direction.x = (res2Direction.x * mCartoonHeight * ratio).toFloat()
            res2Direction.y = (res2Direction.y * mCartoonHeight * ratio).toFloat()

            val res2 = PointF(resLD.x + res2Direction.x, resLD.y + res2Direction.y)
            val res4 = PointF(res2.x + resRD.x - resLD.x, res2.y + resRD.y - resLD.y)

            // The corner order res2, res4, resLD, resRD follows the strip order of
            // mTextureCoordinate, pairing res2 with texture (0,1) and resRD with (1,0).
            mVertexCoordinate[0] = (res2.x) / realWidth * 2 - 1
            mVertexCoordinate[1] = 1 - (res2.y) / realHeight * 2

            mVertexCoordinate[2] = res4.x / realWidth * 2 - 1
            mVertexCoordinate[3] = 1 - res4.y / realHeight * 2

            mVertexCoordinate[4] = resLD.x / realWidth * 2 - 1
            mVertexCoordinate[5] = 1 - resLD.y / realHeight * 2

            mVertexCoordinate[6] = resRD.x / realWidth * 2 - 1
            mVertexCoordinate[7] = 1 - (resRD.y) / realHeight * 2
            return true
        } else {
            return false
        }
    }

    /**
     * 切换卡通图片
     */
    fun changeType(bean: CartoonBean, path: String) {
        // Only stores the new choice; decoding and upload wait for the next newTextureReady, and
        // drawSub draws nothing in between.
        mCartoonBean = bean
        mCartoonPath = path
        isInit = false
    }

    private fun initSources() {
        // Without a path, isInit stays false and the load is retried on every new frame.
        if (TextUtils.isEmpty(mCartoonPath)) return

        val memoryCacheInfo = MMFrameInfo()
        ImageUtils.decodeMMCVImage(memoryCacheInfo, mCartoonPath)
        // The decoded size feeds the cartoon quad's width and height extension.
        mCartoonWidth = memoryCacheInfo.width.toFloat()
        mCartoonHeight = memoryCacheInfo.height.toFloat()
        // The texture is created once and reloaded in place on later changes, keeping the same id
        // across changeType calls.
        if (mCartoonTexture == 0) {
            mCartoonTexture = TextureHelper.bitmapToTexture(memoryCacheInfo)
        } else {
            TextureHelper.loadDataToTexture(mCartoonTexture, memoryCacheInfo)
        }

        isInit = true
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // Loading happens before the base class handles the frame, so a changed cartoon is
        // uploaded once per changeType.
        if (!isInit) {
            initSources()
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        // Only the cartoon texture is deleted here; the bubble texture comes from
        // mBitmapOutputFilter. Zeroing the id and clearing isInit make a later frame create a
        // fresh texture.
        if (mCartoonTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mCartoonTexture), 0)
            mCartoonTexture = 0
        }
        isInit = false
    }
}
