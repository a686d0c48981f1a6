package com.talvetra.camerax.media.filter.makeup

import android.graphics.Point
import android.opengl.GLES20
import project.android.imageprocessing.b.a_2
import java.nio.ByteBuffer

/**
 * Tone curves: red, green and blue each pass their own curve and then the composite curve. A
 * curve is given by points from (0, 0) to (255, 255) and joined by straight lines.
 */
open class CXToneCurveFilter(red: Array<Point>, green: Array<Point>, blue: Array<Point>, composite: Array<Point>) : a_2() {

    private val curveTable = ByteArray(256 * 4)
    private var curveTexture = 0
    private var curveChanged = true
    private var curveHandle = 0

    init {
        update(red, green, blue, composite)
    }

    fun update(red: Array<Point>, green: Array<Point>, blue: Array<Point>, composite: Array<Point>) {
        val r = curve(red)
        val g = curve(green)
        val b = curve(blue)
        val all = curve(composite)
        synchronized(curveTable) {
            for (i in 0 until 256) {
                curveTable[i * 4] = all[r[i]].toByte()
                curveTable[i * 4 + 1] = all[g[i]].toByte()
                curveTable[i * 4 + 2] = all[b[i]].toByte()
                curveTable[i * 4 + 3] = 255.toByte()
            }
            curveChanged = true
        }
    }

    private fun curve(points: Array<Point>): IntArray {
        val sorted = points.sortedBy { it.x }
        return IntArray(256) { x ->
            val upper = sorted.indexOfFirst { it.x >= x }
            val value = when {
                sorted.isEmpty() -> x
                upper <= 0 -> sorted.first().y
                else -> {
                    val p0 = sorted[upper - 1]
                    val p1 = sorted[upper]
                    p0.y + (p1.y - p0.y) * (x - p0.x) / Math.max(p1.x - p0.x, 1)
                }
            }
            Math.max(0, Math.min(255, value))
        }
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        curveHandle = GLES20.glGetUniformLocation(programHandle, "toneCurveTexture")
    }

    override fun onDrawFrame() {
        synchronized(curveTable) {
            if (curveChanged) {
                if (curveTexture == 0) {
                    val textures = IntArray(1)
                    GLES20.glGenTextures(1, textures, 0)
                    curveTexture = textures[0]
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(curveTable))
                curveChanged = false
            }
        }
        super.onDrawFrame()
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture)
        GLES20.glUniform1i(curveHandle, 1)
    }

    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D toneCurveTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    float r = texture2D(toneCurveTexture, vec2(color.r, 0.5)).r;\n" +
                "    float g = texture2D(toneCurveTexture, vec2(color.g, 0.5)).g;\n" +
                "    float b = texture2D(toneCurveTexture, vec2(color.b, 0.5)).b;\n" +
                "    gl_FragColor = vec4(r, g, b, color.a);\n" +
                "}\n"
    }

    override fun destroy() {
        super.destroy()
        if (curveTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(curveTexture), 0)
            curveTexture = 0
            curveChanged = true
        }
    }
}
