/*
 * Draws two output textures into one frame, mLeftFilter's in one half and mRightFilter's in the
 * other. drawSub issues two four-vertex triangle strips through the same handles and texture unit,
 * changing only the bound texture and the quad. StateManager.Recorder.instance.degrees picks the
 * halves, and each source is cropped to its central half.
 */
package com.talvetra.camerax.media.filter.effect.fatandthin

import android.opengl.GLES20
import com.talvetra.camerax.config.StateManager
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2

class TwoSplitScreenFilter : a_2() {
    var mLeftFilter: a_2? = null
    var mRightFilter: a_2? = null
    private var mVertexCoordinateFb: FloatBuffer? = null
    private var mTextureCoordinateFb: FloatBuffer? = null
    /**
     * Quad in normalized device coordinates, ordered bottom-left, bottom-right, top-left,
     * top-right for a strip. At 0 degrees, or any value but 90, 180 or 270, it spans x -1..0; at
     * 90 it spans y -1..0, at 180 x 0..1, and at 270 y 0..1.
     */
    private fun getLeftVertexCoordinate(): FloatArray {
        return when (StateManager.Recorder.instance.degrees) {
            90 -> floatArrayOf(
                //左边1/2区域
                -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 0.0f, 1.0f, 0.0f
            )
            180 -> floatArrayOf(
                //左边1/2区域
                0.0f, -1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f
            )
            270 -> floatArrayOf(
                //左边1/2区域
                -1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 1.0f, 1.0f
            )
            else -> floatArrayOf(
                //左边1/2区域
                -1.0f, -1.0f, 0.0f, -1.0f, -1.0f, 1.0f, 0.0f, 1.0f
            )
        }
    }

    /**
     * Always the half opposite the left quad for the same degrees; at 180, for example, it spans x
     * -1..0 while the left takes x 0..1.
     */
    private fun getRightVertexCoordinate(): FloatArray {
        return when (StateManager.Recorder.instance.degrees) {
            90 -> floatArrayOf(
                //右边1/2区域
                -1.0f, 0.0f, 1.0f, 0.0f, -1.0f, 1.0f, 1.0f, 1.0f
            )
            180 -> floatArrayOf(
                //右边1/2区域
                -1.0f, -1.0f, 0.0f, -1.0f, -1.0f, 1.0f, 0.0f, 1.0f
            )
            270 -> floatArrayOf(
                //右边1/2区域
                -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 0.0f, 1.0f, 0.0f
            )
            else -> floatArrayOf(
                //右边1/2区域
                0.0f, -1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 1.0f
            )
        }
    }

    /**
     * Crops along the axis the quad was halved on: at 0 and 180 degrees u runs 0.25..0.75 with
     * full v, and at 90 and 270 v runs 0.25..0.75 with full u.
     */
    private fun getTextureCoordinate(): FloatArray {
        return when (StateManager.Recorder.instance.degrees) {
            90 -> floatArrayOf(0f, 0.25f, 1f, 0.25f, 0f, 0.75f, 1f, 0.75f)
            180 -> floatArrayOf(0.25f, 0f, 0.75f, 0f, 0.25f, 1f, 0.75f, 1f)
            270 -> floatArrayOf(0f, 0.25f, 1f, 0.25f, 0f, 0.75f, 1f, 0.75f)
            else -> floatArrayOf(0.25f, 0f, 0.75f, 0f, 0.25f, 1f, 0.75f, 1f)
        }
    }

    /**
     * mLeftFilter and mRightFilter must be set before drawing, or the !! throws.
     */
    override fun drawSub() {
        val vf: FloatArray = getLeftVertexCoordinate()
        val vf2: FloatArray = getRightVertexCoordinate()
        val tf: FloatArray = getTextureCoordinate()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mLeftFilter!!.getTextOutID())
        GLES20.glUniform1i(textureHandle, 0)
        if (mVertexCoordinateFb == null) {
            // Allocated once for 8 floats (32 bytes) in native byte order and reused by both
            // draws.
            mVertexCoordinateFb = ByteBuffer.allocateDirect(vf.size * 4).order(
                ByteOrder.nativeOrder()
            ).asFloatBuffer()
        }
        // clear/put/flip sets position 0 and limit 8 so GL reads the new coordinates from the
        // start.
        mVertexCoordinateFb!!.clear()
        mVertexCoordinateFb!!.put(vf)
        mVertexCoordinateFb!!.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)
        if (mTextureCoordinateFb == null) {
            mTextureCoordinateFb = ByteBuffer.allocateDirect(tf.size * 4).order(
                ByteOrder.nativeOrder()
            ).asFloatBuffer()
        }
        mTextureCoordinateFb!!.clear()
        mTextureCoordinateFb!!.put(tf)
        mTextureCoordinateFb!!.flip()
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mRightFilter!!.getTextOutID())
        GLES20.glUniform1i(textureHandle, 0)
        if (mVertexCoordinateFb == null) {
            mVertexCoordinateFb = ByteBuffer.allocateDirect(vf2.size * 4).order(
                ByteOrder.nativeOrder()
            ).asFloatBuffer()
        }
        // Refilling the shared buffer is fine here because client-side arrays are read when
        // glDrawArrays is issued.
        mVertexCoordinateFb!!.clear()
        mVertexCoordinateFb!!.put(vf2)
        mVertexCoordinateFb!!.flip()
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexCoordinateFb)
        GLES20.glEnableVertexAttribArray(positionHandle)
        if (mTextureCoordinateFb == null) {
            mTextureCoordinateFb = ByteBuffer.allocateDirect(tf.size * 4).order(
                ByteOrder.nativeOrder()
            ).asFloatBuffer()
        }
        mTextureCoordinateFb!!.clear()
        mTextureCoordinateFb!!.put(tf)
        mTextureCoordinateFb!!.flip()
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinateFb)
        GLES20.glEnableVertexAttribArray(texCoordHandle)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }
}
