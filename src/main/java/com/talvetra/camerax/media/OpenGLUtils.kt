/*
 * Provides OpenGL ES 2.0 helpers that must run on a thread with a current GL context. Shader
 * source is taken either as text or from raw resources, compiled, and linked into a program.
 * createFrameBuffer pairs each generated framebuffer with an empty RGBA texture. The buffer
 * helpers reuse or allocate direct, native-order buffers for vertex and index data. bindTexture
 * connects a texture unit to a sampler uniform. checkGlError turns a pending GL error into a
 * RuntimeException.
 */
package com.talvetra.camerax.media

import android.opengl.GLES20
import android.util.Log
import com.talvetra.foundation.device.DeviceInfo
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

object OpenGLUtils {
    /**
     * Byte sizes of a short and a float, used to size the direct buffers.
     */
    private const val SIZEOF_SHORT = 2

    private const val SIZEOF_FLOAT = 4
    /**
     * Returns the shader handle, or 0 when compilation fails. In that case the log is written and
     * the shader is deleted.
     */
    private fun loadShader(shaderType: Int, source: String): Int {
        var shader = GLES20.glCreateShader(shaderType)
        // A zero handle only throws if glGetError reports an error. Otherwise execution continues
        // with handle 0.
        if (shader == 0) {
            val error: String = GLES20.glGetShaderInfoLog(shader)
            checkGlError(error)
        }
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader $shaderType:")
            Log.e(TAG, " " + GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            shader = 0
        }
        return shader
    }

    val TAG: String? = javaClass.simpleName
    /**
     * An unreadable resource becomes an empty string, which is passed on to compilation.
     */
    fun createProgram(shaderRawVertex: Int, shaderRawFragment: Int): Int {
        val vertexSource = getStringFromRaw(shaderRawVertex)
        val fragmentSource = getStringFromRaw(shaderRawFragment)
        return createProgram(vertexSource, fragmentSource)
    }

    /**
     * A shader that fails to compile makes this return 0. A failed program creation or link throws
     * instead.
     */
    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        if (vertexShader == 0) {
            return 0
        }
        val pixelShader =
            loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader)
            return 0
        }
        var program: Int = GLES20.glCreateProgram()
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, pixelShader)
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ")
                Log.e(TAG, GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                program = 0
            }
        }
        // The shaders stay attached to the program, so deleting them here only flags them. They
        // are freed together with the program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(pixelShader)
        if (program == 0) throw RuntimeException("Could not create program.")
        return program
    }

    /**
     * Copies the resource byte by byte and decodes it with the platform default charset. An
     * IOException yields an empty string.
     */
    fun getStringFromRaw(resId: Int): String {
        var result: String
        try {
            val inputStream = DeviceInfo.getResources().openRawResource(resId)
            val outputStream = ByteArrayOutputStream()
            var i: Int = inputStream.read()
            while (i != -1) {
                outputStream.write(i)
                i = inputStream.read()
            }
            result = outputStream.toString()
            inputStream.close()
        } catch (e: IOException) {
            return ""
        }
        return result
    }

    /**
     * Loops over the texture indices, so frameBuffer must be at least as long as
     * frameBufferTexture. Each texture is width×height RGBA with no initial data, linear filtering
     * and edge clamping.
     */
    fun createFrameBuffer(
        frameBuffer: IntArray,
        frameBufferTexture: IntArray,
        width: Int,
        height: Int
    ) {
        GLES20.glGenFramebuffers(frameBuffer.size, frameBuffer, 0)
        GLES20.glGenTextures(frameBufferTexture.size, frameBufferTexture, 0)
        for (i in frameBufferTexture.indices) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[i])
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_RGBA,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE,
                null
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glTexParameterf(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE.toFloat()
            )
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[i])
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                frameBufferTexture[i],
                0
            )
            // Both bindings are reset to 0 so later GL calls do not affect this framebuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }
        checkGlError("createFrameBuffer")
    }

    /**
     * GL reads native-order direct memory from the current position, so the position is rewound to
     * 0. For example, 8 floats take 32 bytes.
     */
    private fun createFloatBuffer(coords: FloatArray): FloatBuffer {
        val bb: ByteBuffer = ByteBuffer.allocateDirect(coords.size * SIZEOF_FLOAT)
        bb.order(ByteOrder.nativeOrder())
        val fb: FloatBuffer = bb.asFloatBuffer()
        fb.put(coords)
        fb.position(0)
        return fb
    }

    private fun createShortBuffer(indices: ShortArray): ShortBuffer {
        val dlb: ByteBuffer = ByteBuffer.allocateDirect(indices.size * SIZEOF_SHORT)
        dlb.order(ByteOrder.nativeOrder())
        val drawListBuffer: ShortBuffer = dlb.asShortBuffer()
        drawListBuffer.put(indices)
        drawListBuffer.position(0)
        return drawListBuffer
    }

    /**
     * Refills the given buffer only when its capacity equals coords.size * SIZEOF_FLOAT. Otherwise
     * it allocates a new one, so the result is never null.
     */
    fun updateFloatBuffer(buffer: FloatBuffer?, coords: FloatArray): FloatBuffer? {
        if (buffer != null && buffer.capacity() == coords.size * SIZEOF_FLOAT) {
            buffer.clear()
            buffer.put(coords)
            buffer.position(0)
            return buffer
        }
        return createFloatBuffer(coords)
    }

    fun updateShortBuffer(buffer: ShortBuffer?, indices: ShortArray): ShortBuffer? {
        if (buffer != null && buffer.capacity() == indices.size * SIZEOF_SHORT) {
            buffer.clear()
            buffer.put(indices)
            buffer.position(0)
            return buffer
        }
        return createShortBuffer(indices)
    }

    /**
     * Index 2 activates GL_TEXTURE2 and sets the sampler uniform to 2. The uniform applies to the
     * program that is currently in use.
     */
    fun bindTexture(textureIndex: Int, location: Int, textureID: Int) {
        if (textureIndex > 31) {
            throw IllegalArgumentException("index must be no more than 31!")
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLES20.glUniform1i(location, textureIndex)
    }

    private fun checkGlError(op: String) {
        val error: Int = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            // For example, error 1282 produces "op: glError 0x502".
            val msg = "$op: glError 0x" + Integer.toHexString(error)
            throw RuntimeException(msg)
        }
    }
}
