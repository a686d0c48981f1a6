/*
 * Draws indexed triangles into the filter's target. Each drawSub sets the viewport to the filter
 * size, clears colour and depth to the background colour, and activates the program. It then
 * uploads shader values, which also refreshes the index buffer from the short array, and issues
 * one glDrawElements over every index.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import com.talvetra.camerax.media.OpenGLUtils
import project.android.imageprocessing.b.a_2
import java.nio.ShortBuffer

/**
 * 向目标FrameBuffer渲染基础构件
 */
class BasicElementsFilter(shortArray: ShortArray) : a_2() {

    protected var mShortArray: ShortArray = shortArray

    // 存储索引数据的Buffer
    protected var mIndexSBuffer: ShortBuffer? = null

    override fun passShaderValues() {
        super.passShaderValues()
        // Runs after the superclass values on every draw, so the index buffer always follows the
        // current contents of mShortArray.
        mIndexSBuffer = OpenGLUtils.updateShortBuffer(mIndexSBuffer, mShortArray)
    }

    override fun drawSub() {
        if (mShortArray == null) {
            return
        }
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        GLES20.glUseProgram(programHandle)
        passShaderValues()
        // The index count is the array length, read as unsigned 16-bit values, so no index can
        // address a vertex above 65535.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                mShortArray.size,
                GLES20.GL_UNSIGNED_SHORT,
                mIndexSBuffer
        )
        disableDrawArray()
    }
}
