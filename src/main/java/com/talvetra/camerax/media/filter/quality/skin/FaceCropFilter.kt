/*
 * Scores the skin of one face by cropping its landmark bounding box out of the incoming texture
 * into the render target, reading those pixels back and dividing a red-channel sum by the face's
 * triangulated area. newTextureReady records the source size, and drawSub skips the frame unless
 * the landmarks are valid. Before drawing, passShaderValues calls buildParams to map the box onto
 * the quad's texture coordinates, and after drawing complete does the readback and scoring. The
 * score goes to faceParameter and to listener.
 */
package com.talvetra.camerax.media.filter.quality.skin

import android.opengl.GLES20
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.entity.FaceParameter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class FaceCropFilter : a_2() {

    var faceParameter: FaceParameter? = null

    private var realWidth = 0
    private var realHeight = 0

    private var mBufferTex: FloatBuffer? = null
    private var mByteBufferTex: ByteBuffer? = null

    var listener: SkinQualityListener? = null

    private var faceWidth = 0f

    var faceArray: FloatArray? = null

    /**
     * Sized from width and height when first used, so a later render-size change does not resize
     * it.
     */
    val pixelBuffer: ByteBuffer by lazy {
        ByteBuffer.allocate(width * height * 4)
    }

    init {
        setRenderSize(512, 512)
    }

    override fun newTextureReady(textureId: Int, source: b_2?, newData: Boolean) {

        // Kept so complete can turn the normalized face width into source pixels for cropScale.
        realWidth = source!!.width
        realHeight = source.height
        super.newTextureReady(textureId, source, newData)
    }

    private fun buildParams() {

        // Direct, native-order storage is needed because GL reads client-side attribute arrays
        // straight from memory. The buffer is reallocated only when the required byte count
        // changes.
        if (mByteBufferTex == null || mByteBufferTex!!.capacity() != faceParameter!!.faceArray!![1].size * 4) {
            mByteBufferTex = ByteBuffer.allocateDirect(faceParameter!!.faceArray!![1].size * 4)
            mByteBufferTex!!.order(ByteOrder.nativeOrder())
            mBufferTex = mByteBufferTex!!.asFloatBuffer()
        }

        mBufferTex!!.clear()
        mBufferTex!!.put(getBoundBoxLandmark(faceParameter!!.pointLandMark104!!))
        mBufferTex!!.position(0)
    }

    override fun drawSub() {
        if (faceParameter == null) {
            return
        }

        // Any coordinate outside 0..1, or a face MediaConfig rejects, skips drawing and readback
        // for the whole frame.
        val pointLandMark104 = faceParameter!!.pointLandMark104!!
        val all = pointLandMark104.all {
            it >= 0f && it <= 1f
        }

        if (!all || !MediaConfig.isFaceValid(faceParameter)) {
            return
        }
        super.drawSub()
        complete()
    }

    private fun complete() {

        pixelBuffer.position(0)
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer)
        // Sums the red-channel bytes above the threshold
        var sm = 0
        // Each step of 4 is one RGBA pixel and only its red byte counts: r = 200 adds 72, r = 135
        // adds nothing because 7 is not above 10, and r = 50 is skipped.
        for (i in 0 until pixelBuffer.capacity() step 4) {
            val r = pixelBuffer[i].toInt() and 0xFF
            if (r > 60) {
                val value = r - 128
                if (Math.abs(value) > 10) {
                    sm += Math.abs(value)
                }
            }
        }

        // faceWidth comes from the getBoundBoxLandmark call made in buildParams. For example,
        // realWidth 1000 and faceWidth 0.25 give 512 / 250 = 2.048.
        val cropScale = 512f / (realWidth * faceWidth)
        val faceVertices = faceParameter!!.landMark104!!

        faceArray = getFaceTriangulation(faceVertices, faceArray)
        val faceIndexPixel = faceArea(faceArray!!)
        // Continuing the example, sm 8192 divided by (40000 × 2.048) is 0.1, so skinQuality is 10.
        val faceSkinPixel = sm / (faceIndexPixel * cropScale)
        val skinQuality = faceSkinPixel * 100

        // Only the first score is stored on the face, but the listener gets every score.
        if (faceParameter!!.skinQuality == 0f) {
            faceParameter!!.skinQuality = skinQuality
        }
        listener?.skinQualityComplete(faceParameter!!.faceID, faceParameter!!.userId, skinQuality)
    }

    fun setSkinQualityListener(listener: SkinQualityListener) {
        this.listener = listener
    }

    /**
     * Each triangulation index picks one landmark, with x from the first half of landmarks104 and
     * y from the second half. Every six output floats form one triangle for faceArea. A non-null
     * fs is filled in place, and a missing triangulation yields an empty array.
     */
    fun getFaceTriangulation(landmarks104: FloatArray, fs: FloatArray?): FloatArray {

        val faceTriangulationEntity =
            FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)

        if (faceTriangulationEntity != null) {
            val result = fs ?: FloatArray(faceTriangulationEntity.indexes!!.size * 2)
            val size = landmarks104.size / 2
            faceTriangulationEntity.indexes!!.forEachIndexed { index, _ ->
                val posIndex = faceTriangulationEntity.indexes!![index].toInt()
                val x = landmarks104[posIndex]
                val y = landmarks104[posIndex + size]
                result[2 * index] = x
                result[2 * index + 1] = y
            }
            return result
        }
        return FloatArray(0)
    }

    // Sums the triangle areas using Heron's formula
    private fun faceArea(fs: FloatArray): Float {

        var sumSquare = 0f
        fs.forEachIndexed { index, _ ->
            if (index % 6 == 0) {
                val ax = fs[index]
                val ay = fs[index + 1]

                val bx = fs[index + 2]
                val by = fs[index + 3]

                val cx = fs[index + 4]
                val cy = fs[index + 5]

                val a = Math.hypot((ax - bx).toDouble(), (ay - by).toDouble())
                val b = Math.hypot((cx - bx).toDouble(), (cy - by).toDouble())
                val c = Math.hypot((cx - ax).toDouble(), (cy - ay).toDouble())

                val p = (a + b + c) / 2

                // A triangle with a zero-length side adds no area.
                if (a == 0.0 || b == 0.0 || c == 0.0) {
                    return@forEachIndexed
                }

                val square = p * (p - a) * (p - b) * (p - c)
                sumSquare += sqrt(square).toFloat()
            }
        }

        return sumSquare
    }

    /**
     * buildParams must run first so that mBufferTex holds this frame's box before it is bound.
     * Both attributes are float pairs with an 8-byte stride.
     */
    override fun passShaderValues() {
        buildParams()
        renderVertices.position(0)
        GLES20.glVertexAttribPointer(
            positionHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            renderVertices
        )
        GLES20.glEnableVertexAttribArray(positionHandle)

        GLES20.glVertexAttribPointer(
            texCoordHandle,
            2,
            GLES20.GL_FLOAT,
            false,
            8,
            mBufferTex
        )
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)
    }

    /**
     * Reads interleaved x,y pairs and returns four corners with y flipped as 1 - y. For example, x
     * in 0.2..0.6 and y in 0.3..0.8 give (0.2,0.2), (0.6,0.2), (0.2,0.7), (0.6,0.7), and faceWidth
     * becomes 0.4.
     */
    fun getBoundBoxLandmark(landmark: FloatArray): FloatArray {
        var xmin = Float.MAX_VALUE
        var ymin = Float.MAX_VALUE
        var xmax = Float.MIN_VALUE
        var ymax = Float.MIN_VALUE


        landmark.forEachIndexed { index, fl ->
            if (index % 2 == 0) {
                xmin = min(fl, xmin)
                xmax = max(fl, xmax)
            } else {
                ymin = min(fl, ymin)
                ymax = max(fl, ymax)
            }
        }

        faceWidth = abs(xmax - xmin)
        return floatArrayOf(
            xmin,
            1 - ymax,
            xmax,
            1 - ymax,
            xmin,
            1 - ymin,
            xmax,
            1 - ymin
        )
    }
}
