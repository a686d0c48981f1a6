/*
 * Builds a grey map over the face mesh that marks, pixel by pixel, how far a guided-filter-style
 * local mean pulls the image away from its own value. A value of 0.5 means no change.
 * newTextureReady loads the skin mask texture once, then passes the frame on. drawSub checks the
 * face landmarks, clears the target to mid grey and calls passShaderValues. passShaderValues first
 * runs buildParams, then uploads three interleaved x,y vertex streams, the two textures and the
 * uniforms, and drawSub then draws one triangle strip. faceParameter must hold landmarks and a
 * three-entry faceArray before drawing, because several `!!` dereferences throw otherwise.
 */
package com.talvetra.camerax.media.filter.quality.skin

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.MediaConfig
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.GeometryUtils
import com.dorviria.mcamera.util.TextureHelper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

/**
 *  在人脸网格区域内，结合皮肤mask计算局部加权均值与方差，输出灰度分析结果
 */
class SkinAnalyzeFilter(val winSize: Int, val step: Int) : a_2() {


    /**
     * Regularisation uniform, refilled to 1 by buildParams on every draw. The shader then scales
     * it per pixel by the mask and by the skin-likeness factor.
     */
    var eps = FloatArray(3)
    /**
     * Reference skin colour in 0..1 units. buildParams overwrites it before each draw.
     */
    var skinDefaultRGB = FloatArray(3)
    /**
     * Texture-space distance between window samples in x and y. It is recomputed each draw from
     * the face size.
     */
    var sampleStep = FloatArray(2)

    /**
     * 从maskTexturePath生成的皮肤mask纹理
     */
    var maskTexture: Int = 0
    /**
     * Source of the landmarks and of faceArray. Drawing is skipped while this is null.
     */
    var faceParameter: FaceParameter? = null

    /**
     * Number of vertices in the strip: half the float count of faceArray[0], since each vertex
     * stores x and y.
     */
    var size = 0
    /**
     * Direct native-order buffers for the three vertex streams. Each one is kept between frames
     * and only reallocated when its stream's length changes.
     */
    private var mByteBufferVex: ByteBuffer? = null
    private var mBufferVex: FloatBuffer? = null
    private var mByteBufferTex: ByteBuffer? = null
    private var mBufferTex: FloatBuffer? = null
    private var mByteBufferMaskTex: ByteBuffer? = null
    private var mBufferMaskTex: FloatBuffer? = null

    /**
     * Shader locations, valid only after initShaderHandles has run on a linked program.
     */
    var textureHandle1: Int = 0
    var textCoordHandle1: Int = 0
    var epsHandle: Int = 0
    var sampleStepHandle: Int = 0
    var skinDefaultRGBHandle: Int = 0

    /**
     * 生存skinmask纹理的路径
     */
    var maskTexturePath: String? = null

    /**
     * Mid grey is the neutral value of the output, so pixels outside the face mesh read as "no
     * change".
     */
    init {
        setBackgroundColour(0.5f, 0.5f, 0.5f, 1.0f)
    }

    /**
     * Passes two independent coordinate sets through unchanged: one samples the camera image and
     * the other samples the mask.
     */
    override fun getVertexShader(): String {
        return "attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate1;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +

                "void main() {\n" +
                "  textureCoordinate = inputTextureCoordinate;\n" +
                "  textureCoordinate1 = inputTextureCoordinate1;\n" +
                "   gl_Position = position;\n" +
                "}\n"
    }

    /**
     * winSize is pasted into the source as literals, so the loop does winSize² reads per pixel,
     * for example 7 gives 49. Each sample gets weight = mean over channels of clamp(1 − 5·|diff|,
     * 0, 1). A channel difference of 0.1 gives 0.5, and 0.2 or more gives 0. eps is multiplied by
     * mask.r and by the sigmoid r = 1/(1+exp(24 − 30·m)), where m is 1 minus the average shortfall
     * below skinDefaultRGB: m=1 gives r≈0.998 and m=0.8 gives r=0.5. The output simplifies to
     * (1−a)(mean − I) + 0.5, averaged to grey.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" + //mask texture
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate1;\n" +
                "uniform vec3 epslone;\n" +
                "uniform vec3 skinDefaultRGB;\n" +
                "uniform vec2 sampleStep;\n" +
                "void main() {\n" +
                "        mediump vec4 sourceColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        \n" +
                "        float eps = epslone.r;\n" +
                "        \n" +
                "        mediump vec4 mask = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                "        eps = eps * mask.r;\n" +
                "        \n" +
                "        mediump vec3 relation = 1.0 + min((sourceColor.xyz - vec3(skinDefaultRGB)), 0.0);\n" +
                "        mediump float meanrelation = dot(relation, vec3(1.0/3.0));\n" +
                "        float r = 1.0 / (1.0 + exp(24.0 - 30.0 * meanrelation));\n" +
                "        eps = eps * r;\n" +
                "        \n" +
                "        if (eps < 0.000001) {\n" +
                "            gl_FragColor = vec4(vec3(0.5), 1.0);\n" +
                "            return;\n" +
                "        }\n" +
                "        \n" +
                "        float x = textureCoordinate.x + (-float(" + winSize + ") / 2.0 * sampleStep.x);\n" +
                "        float y = textureCoordinate.y + (-float(" + winSize + ") / 2.0 * sampleStep.y);\n" +
                "        \n" +
                "        mediump vec3 meanI = vec3(0.);\n" +
                "        mediump vec3 meanII = vec3(0.);\n" +
                "        mediump vec3 temp = vec3(0.);\n" +
                "        mediump float sumW = 0.0;\n" +
                "        mediump float weightFloat;\n" +
                "        \n" +
                "        for(int i = 0; i < " + winSize + "; i++) {\n" +
                "            float px = float(x) + float(i) * sampleStep.x;\n" +
                "            for(int j = 0; j < " + winSize + "; j++) {\n" +
                "                temp = texture2D(inputImageTexture0, vec2(px, y + float(j) * sampleStep.y)).rgb;\n" +
                "                weightFloat = dot(clamp(vec3(1.0) - 5.0 * abs(temp - sourceColor.rgb),0.0, 1.0), vec3(1.0/3.0));\n" +
                "                sumW += weightFloat;\n" +
                "                meanI += weightFloat * temp;\n" +
                "                meanII += weightFloat * temp * temp;\n" +
                "            }\n" +
                "        }\n" +
                "        meanI /= sumW;\n" +
                "        meanII /= sumW;\n" +
                "        temp = meanII - meanI * meanI;\n" +
                "        \n" +
                "        vec3 a = clamp(vec3(temp) / (vec3(temp) + vec3(eps)), 0.0, 1.0);\n" +
                "        vec3 b = vec3(meanI) - a * vec3(meanI);\n" +
                "        vec3 rColor = a * vec3(sourceColor.rgb) + b;\n" +
                "        rColor = rColor - vec3(sourceColor.rgb) + vec3(0.5,0.5,0.5);\n" +
                "        gl_FragColor = vec4(vec3(dot(rColor, vec3(1.0/3.0))), 1.0);\n" +
                "    }"
    }


    /**
     * The attribute binding only takes effect when the program is next linked, so this must run
     * before linking. Location 2 holds the mask coordinates.
     */
    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
        GLES20.glBindAttribLocation(programHandle, 2, "inputTextureCoordinate1")
    }

    /**
     * The uniform names looked up here must match the shader strings; an unmatched name yields −1
     * and later uploads are ignored.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        textCoordHandle1 = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate1")
        epsHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_EPS_LONE)
        skinDefaultRGBHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SKIN_DEFAULT_RGB)
        sampleStepHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_STEP)
    }

    /**
     * Also turns off the mask-coordinate array that passShaderValues enabled, so the next draw
     * does not read stale state.
     */
    override fun disableDrawArray() {
        super.disableDrawArray()
        GLES20.glDisableVertexAttribArray(textCoordHandle1)   //关闭顶点属性数组
    }

    override fun drawSub() {
        faceParameter?.let {
            //关键点坐标需全部在[0,1]范围内
            var isNormalFace = true
            // Every landmark value must lie in [0,1]. NaN also fails the range test, so one bad
            // value rejects the whole face.
            var i = 0
            val pointLandMark104 = it.pointLandMark104!!
            val len = pointLandMark104.size
            while (i < len) {
                if (!(pointLandMark104[i] in 0f..1f)) {
                    isNormalFace = false
                    break
                }
                i++
            }

            // This return leaves drawSub itself, not just the lambda, so the target is neither
            // cleared nor drawn for that frame.
            if (!isNormalFace || !MediaConfig.isFaceValid(it)) {
                return
            }

            GLES20.glViewport(0, 0, width, height)
            GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
            GLES20.glUseProgram(programHandle)
            passShaderValues()
            // The vertex count comes from size, which passShaderValues has just set from
            // faceArray[0].
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, size) //最后绘制，然后释放数组
            disableDrawArray()
        }
    }

    /**
     * 传递参数到着色器程序中
     */
    override fun passShaderValues() {
        buildParams()
        // Index 0 holds positions, 1 holds image coordinates and 2 holds mask coordinates. Each is
        // a flat x,y float array.
        val faceArray = faceParameter!!.faceArray!!

        // For example, 200 floats give 100 vertices.
        size = faceArray[0].size / 2

        // 头部顶点
        if (mByteBufferVex == null || mByteBufferVex!!.capacity() != faceArray[0].size * 4) {
            // Capacity is compared in bytes (4 per float), so a mesh of the same length reuses the
            // buffer.
            mByteBufferVex = ByteBuffer.allocateDirect(4 * faceArray[0].size).order(ByteOrder.nativeOrder())
            mBufferVex = mByteBufferVex!!.asFloatBuffer()
        }
        mBufferVex!!.clear()
        mBufferVex!!.put(faceArray[0])
        mBufferVex!!.flip()
        // A stride of 8 bytes means two tightly packed floats per vertex. flip() above resets the
        // position to 0 so GL reads from the start.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, mBufferVex) // 将顶点坐标存储到缓冲区中
        GLES20.glEnableVertexAttribArray(positionHandle)


        //贴图的顶点
        if (mByteBufferTex == null || mByteBufferTex!!.capacity() != faceArray[1].size * 4) {
            mByteBufferTex = ByteBuffer.allocateDirect(4 * faceArray[1].size).order(ByteOrder.nativeOrder())
            mBufferTex = mByteBufferTex!!.asFloatBuffer()
        }
        mBufferTex!!.clear()
        mBufferTex!!.put(faceArray[1])
        mBufferTex!!.flip()
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mBufferTex)
        GLES20.glEnableVertexAttribArray(texCoordHandle)


        //mask的顶点
        if (mByteBufferMaskTex == null || mByteBufferMaskTex!!.capacity() != faceArray[2].size * 4) {
            mByteBufferMaskTex = ByteBuffer.allocateDirect(4 * faceArray[2].size).order(ByteOrder.nativeOrder())
            mBufferMaskTex = mByteBufferMaskTex!!.asFloatBuffer()
        }
        mBufferMaskTex!!.clear()
        mBufferMaskTex!!.put(faceArray[2])
        mBufferMaskTex!!.flip()
        GLES20.glVertexAttribPointer(textCoordHandle1, 2, GLES20.GL_FLOAT, false, 8, mBufferMaskTex)
        GLES20.glEnableVertexAttribArray(textCoordHandle1)


        //输入图像纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Unit 0 holds the incoming camera texture and unit 1 holds the skin mask. If maskTexture
        // is still 0, unit 1 samples no texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)
        //磨皮mask纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture)
        GLES20.glUniform1i(textureHandle1, 1)

        // 分析参数
        GLES20.glUniform3f(epsHandle, eps[0], eps[1], eps[2])
        GLES20.glUniform3f(skinDefaultRGBHandle, skinDefaultRGB[0], skinDefaultRGB[1], skinDefaultRGB[2])
        GLES20.glUniform2f(sampleStepHandle, sampleStep[0], sampleStep[1])
    }

    /**
     * 构造一套默认的参数
     */
    private fun buildParams() {
        // The constant reference colour is written as 8-bit values scaled to the 0..1 range that
        // shaders use.
        skinDefaultRGB[0] = 160.toFloat() / 255.toFloat()
        skinDefaultRGB[1] = 120.toFloat() / 255.toFloat()
        skinDefaultRGB[2] = 110.toFloat() / 255.toFloat()

        eps[0] = 1f
        eps[1] = 1f
        eps[2] = 1f

        // The sample spacing scales with the face: dis is the landmark distance divided by 360.
        // For example, a distance of 360 with step 2 on a 720-wide frame gives sampleStep[0] =
        // 2/720 × 1 ≈ 0.0028.
        faceParameter!!.let {
            // landMark104 is read with x values at 0 and 18 and y values at 104 and 122, an offset
            // of 104 between the x and y halves.
            val x1 = it.landMark104!![0]
            val y1 = it.landMark104!![104]
            val x2 = it.landMark104!![18]
            val y2 = it.landMark104!![122]
            val dis = GeometryUtils.distanceXY(x1, y1, x2, y2) / 360f
            sampleStep[0] = step.toFloat() / width * dis
            sampleStep[1] = step.toFloat() / height * dis
        }
    }

    /**
     * The mask is decoded from disk only while maskTexture is 0 and the path names an existing
     * file. After a nonzero texture id is stored, later frames skip the decode.
     */
    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {

        //从maskTexturePath加载mask纹理
        if (maskTexture == 0 && !TextUtils.isEmpty(maskTexturePath) && FileUtils.exists(maskTexturePath)) {
            val maskBmp = MMFrameInfo()
            ImageUtils.decodeMMCVImage(maskBmp, maskTexturePath)
            maskTexture = if (maskTexture == 0) {
                TextureHelper.bitmapToTexture(maskBmp)
            } else {
                TextureHelper.loadDataToTexture(maskTexture, maskBmp)
            }
        }
        // The mask load happens before the frame is handed on to the base class.
        super.newTextureReady(texture, source, newData)
    }

    /**
     * The mask texture was created by this filter, so it is freed here alongside the base class's
     * resources.
     */
    override fun destroy() {
        super.destroy()
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
        }
    }

    /**
     * Uniform names shared by initShaderHandles and the fragment shader source; they must match
     * exactly.
     */
    companion object {
        val UNIFORM_SKIN_DEFAULT_RGB = "skinDefaultRGB"
        val UNIFORM_SAMPLE_STEP = "sampleStep"
        val UNIFORM_EPS_LONE = "epslone"
    }
}
