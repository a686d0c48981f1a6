package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.MediaConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.dorviria.mcamera.util.TextureHelper
import java.io.File

/**
 * Draws the face-detected animation over a face: the PNG frames of faceDetectAnimDir, in name
 * order, FACE_DETECT_RATE ms apart from the face's detection time, laid on the face mesh.
 */
class FaceDetectProgram : BasicProgram(2, 2), IntensityInterface, SingleFaceParameterInterface {

    @set:JvmName("putFaceParameter")
    var faceParameter: FaceParameter? = null
    var blendType = "Normal"
    var radioWidth = 1f
    var radioHeight = 1f

    var drawType: Int
        @JvmName("putDrawType") set(value) = setDrawType(value)
        get() = type

    var faceDetectAnimDir: String? = null
        set(value) {
            if (field != value) {
                field = value
                frames = null
            }
        }

    private var frames: List<String>? = null
    private var animTexture = 0
    private var animFrame = -1
    private var mIntensity = 1f
    private var intensityHandle = 0

    override fun setValue(value: Float) {
        mIntensity = value
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        this.faceParameter = faceParameter
    }

    override fun isDrawable(): Boolean {
        val array = faceParameter?.faceArray ?: return false
        return array.size >= 3 && array[0] != null && animationFrames().isNotEmpty()
    }

    private fun animationFrames(): List<String> {
        val list = frames ?: (File(faceDetectAnimDir ?: "").listFiles()
                ?.filter { it.name.endsWith(".png") }
                ?.map { it.absolutePath }
                ?.sorted() ?: emptyList())
        frames = list
        return list
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        intensityHandle = GLES20.glGetUniformLocation(programHandle, "intensity")
    }

    override fun passShaderDrawParams() {
        val face = faceParameter ?: return
        val array = face.faceArray ?: return
        val list = animationFrames()
        val elapsed = Math.max(0L, System.currentTimeMillis() - face.createTime)
        val index = ((elapsed / MediaConstants.FACE_DETECT_RATE) % list.size).toInt()
        if (index != animFrame || animTexture == 0) {
            val frame = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frame, list[index])
            if (frame.dataPtr != null) {
                animTexture = if (animTexture == 0) TextureHelper.bitmapToTexture(frame) else TextureHelper.loadDataToTexture(animTexture, frame)
                animFrame = index
            }
        }
        val vertices = array[0]!!
        val scaled = FloatArray(vertices.size) {
            if (it % 2 == 0) vertices[it] * radioWidth else vertices[it] * radioHeight
        }
        clearTris()
        registerTriLocation(scaled)
        registerTriLocation(array[1]!!)
        registerTriLocation(array[2]!!)
        clearTextures()
        textures.add(texture_in)
        textures.add(animTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(intensityHandle, mIntensity)
    }

    override fun getSubFrameShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                "uniform float intensity;\n" +
                "void main() {\n" +
                "    vec4 base = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "    vec4 anim = texture2D(${UNIFORM_TEXTUREBASE}1, ${VARYING_TEXCOORD}1);\n" +
                "    gl_FragColor = vec4(mix(base.rgb, anim.rgb, anim.a * intensity), base.a);\n" +
                "}\n"
    }

    override fun destroy() {
        super.destroy()
        if (animTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(animTexture), 0)
            animTexture = 0
            animFrame = -1
        }
    }
}
