/*
 * Overlays an animated sequence of PNG frames from a "bokeh/" folder onto each incoming frame with
 * an additive blend. initSource records the folder and counts its visible files into size. Each
 * newTextureReady decodes one frame into a single reused overlay texture, then lets the base class
 * continue. passShaderValues binds that texture to unit 1 and feeds it a second coordinate set
 * cropped to the output's aspect ratio. No overlay is loaded unless size is above zero, and
 * destroy releases the texture.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.FileUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * 散景滤镜
 */
class BokehFilter : a_2() {

    private var mBokehTexture: Int = 0
    private var mBokehTextureCoordinate: FloatArray? = null
    private var mTextureCoordinateByteBuffer: ByteBuffer? = null
    private var mTextureCoordinateFloatBuffer: FloatBuffer? = null
    private var mBokehTextureCoordinateHandle: Int = 0
    private var mBokehTextureHandle: Int = 0
    private var mBokehPath = ""
    private var mIndex = 0
    var lock = false
    var size = 0

    fun initSource(path: String): Boolean {
        mBokehPath = path + "bokeh/"
        val exist = FileUtils.exists(mBokehPath)
        if (!exist) {
            return false
        } else {
            val afs = File(mBokehPath).listFiles().filter {
                !it.isHidden
            }
            // The frames read later are named by index modulo size, so the files are looked up as
            // 0.png up to (size - 1).png.
            size = afs.size
            return true
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mBokehTextureCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        mBokehTextureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
    }

    override fun passShaderValues() {
        super.passShaderValues()
        //bind textures
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBokehTexture)
        GLES20.glUniform1i(mBokehTextureHandle, 1)

        //bind texture coordinates
        mBokehTextureCoordinate = floatArrayOf(
                (1 - width.toFloat() / height) / 2, 1.0f,
                1 - (1 - width.toFloat() / height) / 2, 1.0f,
                (1 - width.toFloat() / height) / 2, 0f,
                1 - (1 - width.toFloat() / height) / 2, 0f
        )

        // The buffer is allocated once for 8 floats (32 bytes) in native byte order so GL reads
        // the floats correctly, then reused every frame.
        if (mTextureCoordinateByteBuffer == null) {
            mTextureCoordinateByteBuffer = ByteBuffer.allocateDirect(mBokehTextureCoordinate!!.size * 4)
            mTextureCoordinateByteBuffer!!.order(ByteOrder.nativeOrder())
        }

        if (mTextureCoordinateFloatBuffer == null) {
            mTextureCoordinateFloatBuffer = mTextureCoordinateByteBuffer!!.asFloatBuffer()
        }

        // clear, put, then flip rewrites the same buffer each frame and leaves its position at 0
        // so GL reads from the start.
        mTextureCoordinateFloatBuffer!!.clear()
        mTextureCoordinateFloatBuffer!!.put(mBokehTextureCoordinate!!)
        mTextureCoordinateFloatBuffer!!.flip()
        // Two floats per vertex with an 8-byte stride, matching the vec2 inputTextureCoordinate1
        // attribute.
        GLES20.glVertexAttribPointer(mBokehTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, mTextureCoordinateFloatBuffer)
        GLES20.glEnableVertexAttribArray(mBokehTextureCoordinateHandle)
    }

    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        if (size > 0) {
            val info = MMFrameInfo();
            // When locked, the frame comes from the shared recorder bokehIndex instead of
            // advancing, so the overlay stays fixed until that value changes.
            if(lock) ImageUtils.decodeMMCVImage(info, mBokehPath + (StateManager.Recorder.instance.bokehIndex % size) +".png")
            else{
            // The pre-increment means the first frame shown is 1 % size. With size 3 the sequence
            // runs 1, 2, 0, 1, and the new index is published to the shared state.
            ImageUtils.decodeMMCVImage(info, mBokehPath + ((++mIndex) % size) +".png")
            StateManager.Recorder.instance.bokehIndex = mIndex
            }
            // The first decoded frame creates the texture. Later frames load into the same id
            // rather than creating a new one each time.
            if (mBokehTexture != 0) {
                TextureHelper.loadDataToTexture(mBokehTexture, info)
            } else {
                mBokehTexture = TextureHelper.bitmapToTexture(info)
            }
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        // Resetting to 0 makes the next newTextureReady create a fresh texture instead of
        // uploading into a deleted id.
        if (mBokehTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mBokehTexture), 0)
            mBokehTexture = 0
        }
    }

    /**
     * The helper snippets are concatenated before main so that addBlend is defined when main calls
     * it with the input colour and the overlay sample.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "\n" +
                FilterMethodHelper.premultiply() + "\n" +
                FilterMethodHelper.unpremultiply() + "\n" +
                FilterMethodHelper.normalBlend() + "\n" +
                FilterMethodHelper.blendBaseAlpha() + "\n" +
                FilterMethodHelper.addBlend() + "\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    vec4 dst = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "    gl_FragColor = addBlend(color, dst);\n" +
                "}\n"
    }

    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "void main() {\n" +
                "    textureCoordinate = inputTextureCoordinate;\n" +
                "    textureCoordinate1 = inputTextureCoordinate1;\n" +
                "    gl_Position = position;\n" +
                "}\n"
    }
}
