/*
 * Draws four corner markers around each detected face over whatever the superclass's drawSub
 * renders, as a textured quad per corner. setMMCVInfo records the landmark frame size and its
 * ratio to the filter size, and setImagePath supplies the marker image paths and sets isInit. Both
 * must run before drawFinderFrame can produce anything placed correctly. On each draw,
 * drawFinderFrame re-reads the face list and loads the marker textures if needed. For each face,
 * initFaceRect fills the shared corner vertex arrays and drawTexture renders each one through the
 * shared vertex buffer.
 */
package com.talvetra.camerax.media.filter.finder

import android.graphics.Color
import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.config.FaceDetectHelper
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CXFaceFinderStickFilter : a_2(), FaceDetectInterface {
    /**
     * Landmark-space frame size: width and height are swapped when restoreDegree is 90 or 270 (or
     * -90), so a 1280x720 frame at 90 gives 720x1280.
     */
    private var realWidth = 0
    private var realHeight = 0
    /**
     * Landmark size divided by filter size, e.g. realWidth 720 over width 360 gives 2.0, used to
     * rescale landmark pixels about the centre.
     */
    var widthRatio = 0f
    var heightRatio = 0f

    /**
     * Index 0 and index 4 of the list passed to setImagePath; an empty path means that texture is
     * never loaded.
     */
    private var mDrawablePath: String = ""
    private var mDefaultFinderPath: String = ""

    /**
     * Replaced from FilterConfigHelper on every setMMCVInfo and every drawFinderFrame call.
     */
    private var mFaceParameters: Collection<FaceParameter>? = null



    //顶点变换*********************/
    private var mVertexCoordTopLeft: FloatArray? = null
    /**
     * Each corner array holds four clip-space (x, y) pairs in triangle-strip order, rewritten per
     * face by initFaceRect just before that face is drawn.
     */
    private var mVertexCoordTopRight: FloatArray? = null
    private var mVertexCoordBottomLeft: FloatArray? = null
    private var mVertexCoordBottomRight: FloatArray? = null

    /**
     * One direct native-order buffer reused for every quad, sized from the first coords array
     * drawTexture receives.
     */
    private var mByteBufferVex: ByteBuffer? = null
    private var mBufferVex: FloatBuffer? = null

    private var finderColorHandle: Int = 0

    /**
     * Texture ids; 0 means not loaded yet, and finderTextureValue loads only in that state.
     */
    private var mDefaultArrowTexture: Int = 0
    private var mArrowTexture: Int = 0

    /**
     * isCapturing suppresses all marker drawing; isInit stays false until setImagePath gets a long
     * enough list.
     */
    var isCapturing: Boolean = false
    var isInit = false


    /**
     * Must run after the filter has its width and height, since the ratios divide by them.
     */
    override fun setMMCVInfo(mmCVInfo: MMCVInfo?) {
        mFaceParameters = FilterConfigHelper.getInstance().getFaceParameters()

        if (mmCVInfo!!.restoreDegree % 90 == 0 && mmCVInfo.restoreDegree % 180 != 0) {
            realWidth = mmCVInfo.height
            realHeight = mmCVInfo.width
        } else {
            realWidth = mmCVInfo.width
            realHeight = mmCVInfo.height
        }
        widthRatio = realWidth.toFloat() / this.width.toFloat()
        heightRatio = realHeight.toFloat() / this.height.toFloat()
    }

    /**
     * Lists with fewer than five entries are ignored and leave the current paths and isInit
     * unchanged.
     */
    fun setImagePath(data: List<String>?) {
        if (data == null || data.isEmpty() || data.size < 5) {
            return
        }
        mDrawablePath = data[0]
        mDefaultFinderPath = data[4]
        isInit = true
    }

    /**
     * Returns false if there is no face list or the face has no landMark104, without touching the
     * vertex arrays; otherwise it reads warpLandmark137 instead.
     */
    private fun initFaceRect(index: Int): Boolean {
        var faceList = mFaceParameters ?: return false
        if (faceList.elementAt(index).landMark104 == null || faceList.elementAt(index).landMark104!!.isEmpty()) {
            return false
        }
        // Coordinates are stored as all x values first, then all y values, so point i has x at i
        // and y at i + 137; A, B, C and D are points 15, 7, 11 and 0.
        val fls = faceList.elementAt(index).warpLandmark137!!
        val xA = fls[15]
        val yA = fls[152]
        val xB = fls[7]
        val yB = fls[144]
        val xC = fls[11]
        val yC = fls[148]
        val xD = fls[0]
        val yD = fls[137]

        val deltaAB = xA - xB
        val deltaBA = yA - yB
        val deltaCD = xC - xD
        val deltaDC = yC - yD

        // 直线 AB 与直线 CD 的交点
        val crossCD = yC * xD - xC * yD
        // Intersection P of lines AB and CD by determinants. Trace: A(0,10), B(10,10), C(5,0),
        // D(5,20) give crossCD -100, crossAB 100, D -200, CX 1000, CY 2000, so P is (5,10) after
        // abs. If the lines are parallel, D is 0 and the float division gives infinity or NaN.
        val crossAB = yA * xB - xA * yB
        val D = deltaCD * deltaBA - deltaAB * deltaDC
        val CX = deltaAB * crossCD - deltaCD * crossAB
        val CY = deltaBA * crossCD - deltaDC * crossAB
        val cx = Math.abs(CX / D)
        val cy = Math.abs(CY / D)
        // Each corner is one AB point plus one CD point minus P, forming a parallelogram. With the
        // trace above, the corners are (0,0), (10,0), (0,20) and (10,20).
        val ftlx = xA + xC - cx
        val ftly = yA + yC - cy
        val ftrx = xB + xC - cx
        val ftry = yB + yC - cy
        val fblx = xA + xD - cx
        val fbly = yA + yD - cy
        val fbrx = xB + xD - cx
        val fbry = yB + yD - cy
        var topLeft = faceList.elementAt(index).topLeft
        var topRight = faceList.elementAt(index).topRight
        var bottomLeft = faceList.elementAt(index).bottomLeft
        var bottomRight = faceList.elementAt(index).bottomRight
        // Normalises a landmark pixel to 0..1 in filter space, scaled about the centre. With
        // realWidth 720 and widthRatio 2, x 360 gives 0.5 and x 0 gives -0.5. Existing PointF
        // objects on the face are updated in place.
        if (topLeft == null) topLeft = PointF(ftlx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2, ftly / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2)
        else {
            topLeft.x = ftlx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2
            topLeft.y = ftly / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2
        }
        if (topRight == null) {
            topRight = PointF(ftrx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2, ftry / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2)
        } else {
            topRight.x = ftrx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2
            topRight.y = ftry / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2
        }
        if (bottomLeft == null) {
            bottomLeft = PointF(fblx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2, fbly / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2)
        } else {
            bottomLeft.x = fblx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2
            bottomLeft.y = fbly / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2
        }
        if (bottomRight == null) {
            bottomRight = PointF(fbrx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2, fbry / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2)
        } else {
            bottomRight.x = fbrx / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2
            bottomRight.y = fbry / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2
        }
        // Publishes the four normalised corners for this face's faceID before the marker geometry
        // is built.
        FaceDetectHelper.instance.updateFacePoint(faceList.elementAt(index).faceID, topLeft, topRight, bottomLeft, bottomRight)

        // Angle of AB. When AB points leftward or is vertical (rectLong <= 0), PI is added so the
        // angle keeps its direction. A(0,10), B(10,10) give 0, so sin is 0 and cos is 1.
        val rectLong = xB - xA
        val siteLong = yB - yA
        var redian = 0.0
        val radian: Double
        if (rectLong > 0) {
            radian = Math.atan((siteLong / rectLong).toDouble())
        } else {
            redian = Math.PI
            radian = Math.atan((siteLong / rectLong).toDouble()) + redian
        }
        // Cos and sin lay the marker width along AB and its height perpendicular to it.
        val godSin = Math.sin(radian).toFloat()
        val godCos = Math.cos(radian).toFloat()

        if (mVertexCoordTopLeft == null) {
            mVertexCoordTopLeft = FloatArray(8)
        }
        // Vertex order: the corner, the corner plus height, the corner plus width, then the far
        // corner. At angle 0 this is (x,y), (x,y+h), (x+w,y), (x+w,y+h) in landmark pixels.
        mVertexCoordTopLeft!![0] = getVertexX(ftlx)
        mVertexCoordTopLeft!![1] = getVertexY(ftly)
        mVertexCoordTopLeft!![2] = getVertexX(ftlx - mDrawableHeight * godSin)
        mVertexCoordTopLeft!![3] = getVertexY(ftly + mDrawableHeight * godCos)
        mVertexCoordTopLeft!![4] = getVertexX(ftlx + mDrawableWidth * godCos)
        mVertexCoordTopLeft!![5] = getVertexY(ftly + mDrawableWidth * godSin)
        mVertexCoordTopLeft!![6] = getVertexX(ftlx + mDrawableWidth * godCos - mDrawableHeight * godSin)
        mVertexCoordTopLeft!![7] = getVertexY(ftly + mDrawableWidth * godSin + mDrawableHeight * godCos)

        if (mVertexCoordTopRight == null) {
            mVertexCoordTopRight = FloatArray(8)
        }
        // Extends leftward from the top-right corner by the marker width so the marker lies inside
        // the frame.
        mVertexCoordTopRight!![0] = getVertexX(ftrx - mDrawableWidth * godCos)
        mVertexCoordTopRight!![1] = getVertexY(ftry - mDrawableWidth * godSin)
        mVertexCoordTopRight!![2] = getVertexX(ftrx - mDrawableWidth * godCos - mDrawableHeight * godSin)
        mVertexCoordTopRight!![3] = getVertexY(ftry - mDrawableWidth * godSin + mDrawableHeight * godCos)
        mVertexCoordTopRight!![4] = getVertexX(ftrx)
        mVertexCoordTopRight!![5] = getVertexY(ftry)
        mVertexCoordTopRight!![6] = getVertexX(ftrx - mDrawableHeight * godSin)
        mVertexCoordTopRight!![7] = getVertexY(ftry + mDrawableHeight * godCos)


        if (mVertexCoordBottomLeft == null) {
            mVertexCoordBottomLeft = FloatArray(8)
        }
        // Extends upward from the bottom-left corner by the marker height.
        mVertexCoordBottomLeft!![0] = getVertexX(fblx + mDrawableHeight * godSin)
        mVertexCoordBottomLeft!![1] = getVertexY(fbly - mDrawableHeight * godCos)
        mVertexCoordBottomLeft!![2] = getVertexX(fblx)
        mVertexCoordBottomLeft!![3] = getVertexY(fbly)
        mVertexCoordBottomLeft!![4] = getVertexX(fblx + mDrawableWidth * godCos + mDrawableHeight * godSin)
        mVertexCoordBottomLeft!![5] = getVertexY(fbly + mDrawableWidth * godSin - mDrawableHeight * godCos)
        mVertexCoordBottomLeft!![6] = getVertexX(fblx + mDrawableWidth * godCos)
        mVertexCoordBottomLeft!![7] = getVertexY(fbly + mDrawableWidth * godSin)


        if (mVertexCoordBottomRight == null) {
            mVertexCoordBottomRight = FloatArray(8)
        }
        // Extends left and up from the bottom-right corner; the corner itself is the last vertex.
        mVertexCoordBottomRight!![0] = getVertexX(fbrx - mDrawableWidth * godCos + mDrawableHeight * godSin)
        mVertexCoordBottomRight!![1] = getVertexY(fbry - mDrawableWidth * godSin - mDrawableHeight * godCos)
        mVertexCoordBottomRight!![2] = getVertexX(fbrx - mDrawableWidth * godCos)
        mVertexCoordBottomRight!![3] = getVertexY(fbry - mDrawableWidth * godSin)
        mVertexCoordBottomRight!![4] = getVertexX(fbrx + mDrawableHeight * godSin)
        mVertexCoordBottomRight!![5] = getVertexY(fbry - mDrawableHeight * godCos)
        mVertexCoordBottomRight!![6] = getVertexX(fbrx)
        mVertexCoordBottomRight!![7] = getVertexY(fbry)
        return true
    }

    /**
     * Maps the normalised 0..1 value to clip space -1..1, so x 360 with realWidth 720 and ratio 2
     * becomes 0.
     */
    private fun getVertexX(xP: Float): Float {
        return (xP / this.realWidth * this.widthRatio - (this.widthRatio - 1) / 2) * 2 - 1
    }

    /**
     * Same mapping but inverted, because landmark y grows downward while clip-space y grows
     * upward.
     */
    private fun getVertexY(yP: Float): Float {
        return 1 - (yP / this.realHeight * this.heightRatio - (this.heightRatio - 1) / 2) * 2
    }


    /**
     * glBindAttribLocation only takes effect at the next link, so this must run before the program
     * is linked.
     */
    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
        GLES20.glBindAttribLocation(programHandle, 2, "inputTextureCoordinate1")
    }

    /**
     * 暂时没用
     */
    var textureVerts = arrayOfNulls<FloatBuffer?>(4)
    val textureVertArray = arrayOfNulls<FloatArray>(4)

    /**
     * Looks up the finderColor uniform after the superclass has set up its handles.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        finderColorHandle = GLES20.glGetUniformLocation(programHandle, "finderColor")

        // Each buffer is direct and native-order, with its position reset to 0 so a reader starts
        // at the first pair.
        textureVerts = arrayOfNulls(4)
        //朝向 0  1
        textureVertArray[0] = floatArrayOf(
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 1.0f
        )
        textureVerts[0] = ByteBuffer.allocateDirect(textureVertArray[0]!!.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVerts[0]!!.put(textureVertArray[0]).position(0)

        //朝向 1  2
        textureVertArray[1] = floatArrayOf(
                1.0f, 0.0f,
                0.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 1.0f
        )
        textureVerts[1] = ByteBuffer.allocateDirect(textureVertArray[1]!!.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVerts[1]!!.put(textureVertArray[1]).position(0)

        //朝向 2  3
        textureVertArray[2] = floatArrayOf(
                1.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                0.0f, 0.0f
        )
        textureVerts[2] = ByteBuffer.allocateDirect(textureVertArray[2]!!.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVerts[2]!!.put(textureVertArray[2]).position(0)

        //朝向 3  4
        textureVertArray[3] = floatArrayOf(
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f
        )
        textureVerts[3] = ByteBuffer.allocateDirect(textureVertArray[3]!!.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        textureVerts[3]!!.put(textureVertArray[3]).position(0)
    }

    /**
     * Markers are drawn after the superclass has drawn, so they end up on top.
     */
    override fun drawSub() {
        super.drawSub()


        drawFinderFrame()
    }

    /**
     * Order matters: skip while capturing, refresh faces, bail if there are none or paths are
     * unset, load textures, then enable blending for the per-face loop and disable it afterwards.
     */
    private fun drawFinderFrame() {
        if (isCapturing) {
            return
        }
        mFaceParameters = FilterConfigHelper.getInstance().getFaceParameters()
        val faceList = mFaceParameters ?: return
        if (faceList.isEmpty() || !isInit) {
            return
        }

        finderTextureValue()

        GLES20.glEnable(GLES20.GL_BLEND)
        // RGB is blended by source alpha, while the destination alpha keeps ONE times the source
        // alpha plus its own remainder.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)

        val faceCount = faceList.size
        for (i in 0 until faceCount) {
            if (!initFaceRect(i)) {
                continue
            }

            // An empty finderColor uses opaque white and the default texture. Otherwise
            // Color.parseColor reads "#RRGGBB" or "#AARRGGBB", so "#80FF0000" gives (1, 0, 0,
            // about 0.502). An unparseable string throws IllegalArgumentException.
            var useDefaultColor = TextUtils.isEmpty(faceList.elementAt(i).finderColor)

            val colorStr: FloatArray
            val finderTexutre: Int

            if (useDefaultColor) {
                colorStr = FloatArray(4) { 1f }
                finderTexutre = mDefaultArrowTexture
            } else {
                val color = Color.parseColor(faceList.elementAt(i).finderColor)

                val red = Color.red(color) / 255.0f
                val green = Color.green(color) / 255.0f
                val blue = Color.blue(color) / 255.0f
                val alpha = Color.alpha(color) / 255.0f
                colorStr = floatArrayOf(red, green, blue, alpha)
                finderTexutre = mArrowTexture
            }


            val red = colorStr[0]
            val green = colorStr[1]
            val blue = colorStr[2]
            val alpha = colorStr[3]
            // The four corners are then drawn with superclass textureVertices indices 0, 3, 1 and
            // 2, one per corner orientation.
            GLES20.glUniform4f(finderColorHandle, red, green, blue, alpha)

            //左上
            drawTexture(finderTexutre, mVertexCoordTopLeft!!, 0)
            //右上
            drawTexture(finderTexutre, mVertexCoordTopRight!!, 3)
            //左下
            drawTexture(finderTexutre, mVertexCoordBottomLeft!!, 1)
            //右下
            drawTexture(finderTexutre, mVertexCoordBottomRight!!, 2)

        }

        //设置为不多层叠加混合模式
        GLES20.glDisable(GLES20.GL_BLEND)
    }


    /**
     * Zeroes the ids after deletion so a later finderTextureValue call would decode and upload
     * again.
     */
    override fun destroy() {
        super.destroy()
        if (mDefaultArrowTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mDefaultArrowTexture), 0)
            mDefaultArrowTexture = 0
        }
        if (mArrowTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mArrowTexture), 0)
            mArrowTexture = 0
        }
    }

    /**
     * rotation: 父类 textureVertices 的纹理坐标索引
     */
    private fun drawTexture(textureId: Int, coords: FloatArray, rotation: Int) {
        // The marker texture is bound on unit 0, and textureHandle is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(textureHandle, 0)


        // Allocated once from the first coords size (8 floats, 32 bytes here). clear, put and flip
        // make each call overwrite it and expose exactly the new vertices.
        if (mByteBufferVex == null) {
            mByteBufferVex = ByteBuffer.allocateDirect(coords.size * 4)
            mByteBufferVex!!.order(ByteOrder.nativeOrder())
        }
        if (mBufferVex == null) {
            mBufferVex = mByteBufferVex!!.asFloatBuffer()
        }
        mBufferVex!!.clear()
        mBufferVex!!.put(coords)
        mBufferVex!!.flip()


        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVex)
        GLES20.glEnableVertexAttribArray(positionHandle)


        // The position is reset because GL reads the client buffer from its current position.
        textureVertices[rotation].position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, textureVertices[rotation])
        GLES20.glEnableVertexAttribArray(texCoordHandle)


        // Four vertices as a strip make the two triangles of the quad; the attributes are disabled
        // and the texture unbound afterwards.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(texCoordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    /**
     * Marker size in landmark pixels, shared by both textures. When both load in the same call,
     * the default image's size overwrites the custom one.
     */
    private var mDrawableWidth = 0
    private var mDrawableHeight = 0
    /**
     * Each texture is decoded only while its id is 0 and its path is non-empty. Size scales with
     * filter width over 720, so a 60x60 image at width 1080 becomes 90x90.
     */
    private fun finderTextureValue() {
        /**自定义特效**/
        if (mArrowTexture == 0 && !TextUtils.isEmpty(mDrawablePath)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mDrawablePath)
            mArrowTexture = TextureHelper.bitmapToTexture(frameInfo)
            val ratio = this.width / 720.0f
            val drawableWidth = frameInfo.width * ratio
            val drawableHeight = frameInfo.height * ratio
            mDrawableWidth = drawableWidth.toInt()
            mDrawableHeight = drawableHeight.toInt()
        }

        /**默认特效**/
        if (mDefaultArrowTexture == 0 && !TextUtils.isEmpty(mDefaultFinderPath)) {
            var frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mDefaultFinderPath)
            mDefaultArrowTexture = TextureHelper.bitmapToTexture(frameInfo)
            val ratio = this.width / 720.0f
            val drawableWidth = frameInfo.width * ratio
            val drawableHeight = frameInfo.height * ratio
            mDrawableWidth = drawableWidth.toInt()
            mDrawableHeight = drawableHeight.toInt()
        }
    }

    /**
     * Defers entirely to the superclass.
     */
    override fun newTextureReady(textureID: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(textureID, source, newData)
    }

    /**
     * mix   :  a*(1-v) + b*v  两个值的插值
     */
    override fun getFragmentShader(): String {
        // The texel is blended toward finderColor by the texel's own alpha, and a finderColor
        // alpha of 0 yields opaque white. Texel (0,0,0,0.5) with red (1,0,0,1) gives
        // (0.5,0,0,0.75).
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec4 finderColor;\n" +
                "void main(){\n" +
                "      vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "      vec4 color1 = finderColor;\n" +
                "      if(finderColor.a == 0.0){\n" +
                "           gl_FragColor = color;" +
                "           gl_FragColor = vec4(1.0);" +
                "           return;" +
                "        }\n" +
                "      vec4 color2 = mix(color, color1, color.a);\n"+
                "      gl_FragColor = color2;\n"+
                "}\n"
    }

}
