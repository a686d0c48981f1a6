/*
 * Applies a Gaussian blur only to the area of the frame that detected faces cover. Callers pass
 * face landmarks and frame-size info before each draw. drawSub turns the 104-point landmarks of
 * all faces into one bounding quad through FaceTriangulation, copies its coordinates into reusable
 * direct buffers and draws it as a four-vertex triangle strip with the blur shaders. The blur size
 * comes from the constructor radius or from setBlurSize and is passed into both shader sources.
 */
package com.talvetra.camerax.media.filter.beautiful

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.CXGaussianBlurFilter
import project.android.imageprocessing.b.j
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 磨皮高斯算法
 */
class CXSkinBlurFilter(radius: Float) : j(), FaceDetectInterface {

    /**
     * Holds the faces for the next draw; setFaceParameter replaces its contents and drawSub
     * empties it after every draw.
     */
    private var mMultiFace: MutableList<FaceParameter> = ArrayList()

    /**
     * These direct buffers are allocated on the first draw that has faces, sized to that frame's
     * coordinate arrays, and reused afterwards.
     */
    private var mBufferVer: FloatBuffer? = null
    private var mByteBufVer: ByteBuffer? = null
    private var mBufferTex: FloatBuffer? = null
    private var mByteBufTex: ByteBuffer? = null

    private var mBlurSize = 0f

    // 视频宽高
    var faceWidth: Int = 0
    var faceHeight: Int = 0

    fun setFaceParameter(parameters: Collection<FaceParameter>?) {

        // Null or empty input leaves the list empty, so the next draw renders no quad.
        mMultiFace.clear()

        if (parameters != null && !parameters.isEmpty()) {
            mMultiFace.addAll(parameters)
        }
    }

    fun setBlurSize(size: Float) {
        mBlurSize = size
    }


    init {
        if (radius >= 0) {

            // Worked example: radius 0.9 gives r² = 0.81 and sqrt(2π·0.81) ≈ 2.256. Dividing by
            // 256 gives about 0.00881, whose natural log is about −4.73, so sigma =
            // sqrt(−2·0.81·−4.73) ≈ 2.77.
            val sigma = Math.sqrt(-2.0 * Math.pow(radius.toDouble(), 2.0) * Math.log(1.0 / (256f) * Math.sqrt(2.0 * Math.PI * Math.pow(radius.toDouble(), 2.0))))
            // Sigma is floored, and an odd result is raised to the next even value: 2.77 gives 2,
            // and 3.4 gives 4. A negative radius skips this step and leaves the blur size at 0.
            mBlurSize = Math.floor(sigma).toInt().toFloat()
            mBlurSize += mBlurSize % 2
        }
    }

    override fun drawSub() {

        GLES20.glUseProgram(programHandle)

        // With no faces the program is still bound, but nothing is drawn.
        if (mMultiFace.isNotEmpty()) {

            val faceList: MutableList<FloatArray> = ArrayList()

            for (face in mMultiFace) {

                // The !! throws if any face has no landmarks.
                faceList.add(face.landMark104!!)
            }

            val boundingBox = FaceTriangulation.getFaceTriangulationBoundingBox(faceList.toTypedArray(), faceWidth, faceHeight)

            // Index 0 holds the quad positions and index 1 the matching texture coordinates, two
            // floats per vertex, for the four vertices drawn below.
            val vertex = boundingBox[0]

            val texCoord = boundingBox[1]

            passShaderValues()

            if (mByteBufVer == null) {
                mByteBufVer = ByteBuffer.allocateDirect(vertex.size * 4)
                mByteBufVer?.order(ByteOrder.nativeOrder())
            }

            if (mBufferVer == null) {
                mBufferVer = mByteBufVer?.asFloatBuffer()
            }

            // Clearing, filling and flipping rewrites the buffer from the start and sets its
            // limit, so GL reads only this frame's values.
            mBufferVer?.clear()
            mBufferVer?.put(vertex)
            mBufferVer?.flip()

            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVer)
            GLES20.glEnableVertexAttribArray(positionHandle)

            if (mByteBufTex == null) {
                mByteBufTex = ByteBuffer.allocateDirect(texCoord.size * 4)
                mByteBufTex?.order(ByteOrder.nativeOrder())
            }

            if (mBufferTex == null) {
                mBufferTex = mByteBufTex?.asFloatBuffer()
            }

            mBufferTex?.clear()
            mBufferTex?.put(texCoord)
            mBufferTex?.flip()

            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferTex)
            GLES20.glEnableVertexAttribArray(texCoordHandle)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        mMultiFace.clear()
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }

    override fun getVertexShader(): String {
        return CXGaussianBlurFilter.getVertexShader(mBlurSize, mBlurSize)
    }

    override fun getFragmentShader(): String {
        return CXGaussianBlurFilter.getFragmentShader(mBlurSize, mBlurSize)
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {

        if (mmcvInfo == null) {
            return
        }

        // restoreDegree 90 or 270 passes both tests and swaps width and height; 0 and 180 fail the
        // second test and keep them. Null info returns early and keeps the previous size.
        if (mmcvInfo.restoreDegree % 90 == 0 && mmcvInfo.restoreDegree % 180 != 0) {
            this.faceWidth = mmcvInfo.height
            this.faceHeight = mmcvInfo.width
        } else {
            this.faceWidth = mmcvInfo.width
            this.faceHeight = mmcvInfo.height
        }
    }
}
