/*
 * Draws indexed triangles. The inherited flow sets up the position and texture-coordinate arrays,
 * then an index buffer built from the constructor's short array picks which vertices make up each
 * triangle.
 */
package com.talvetra.camerax.media.filter.basic

import android.opengl.GLES20

import com.talvetra.camerax.media.OpenGLUtils

import java.nio.ShortBuffer

abstract class BasicElementsProgram(shortArray: ShortArray, numTexture: Int, numCoord: Int) : BasicProgram(numTexture, numCoord) {

    protected var mIndexSBuffer: ShortBuffer? = null

    protected var mShortArray: ShortArray = shortArray

    override fun initCoord() {
        super.initCoord()
        mIndexSBuffer = OpenGLUtils.updateShortBuffer(mIndexSBuffer, mShortArray)
    }

    override fun drawSub() {
        if (!isDrawable()) return
        GLES20.glUseProgram(programHandle)
        passShaderDrawParams()
        passShaderValues()
        // The count is the whole index array, and the mode is always GL_TRIANGLES, so the
        // inherited draw type is not used here.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mShortArray.size, GLES20.GL_UNSIGNED_SHORT, mIndexSBuffer)
        disableDrawArray()
    }

}
