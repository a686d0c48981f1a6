/*
 * Draws a glow mask over a face mesh. drawSub renders triangles whose positions come from
 * faceParameter's first array and whose texture coordinates come from its second. The fragment
 * shader turns each pixel's saturation and lightness into a mask value relative to a maximum
 * sampled from the maxValue texture. It can also mix that value with the preView mask.
 * initShaderHandles must run on the linked program before passShaderValues, and preView, maxValue
 * and faceParameter must be set before a frame is drawn.
 */
package com.talvetra.camerax.media.filter.makeup

import android.opengl.GLES20
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class GlowMaskFilter : a_2(), IntensityInterface {

    /**
     * With maxY 1 the shader's curve reduces to exp(k*(t/m - 1)), where k = ln(0.05)/(threshold -
     * 1) and m = sampled maximum * scope. It gives 0.05 at t = threshold*m and 1 at t = m.
     * threshold must not be 1 and m must not be 0, because both are divisors.
     */
    var scope = 0.95f
    var thresHold = 0.95f
    var maxIntensity = 0.7f
    /**
     * When above zero, the output red becomes 0.7*value + 0.15*r + 0.1*g + 0.05*b of the preView
     * pixel, and the previous r, g and b move into green, blue and alpha.
     */
    var preMaskAvailable = 1

    /**
     * Both are dereferenced with !! in passShaderValues on every draw, even when preMaskAvailable
     * is 0.
     */
    var preView: b_2? = null
    var maxValue: b_2? = null
    var faceParameter: FaceParameter? = null

    /**
     * The shader samples the maxValue texture at (0.5/maxWidth, 0.5/maxHeight). That is the centre
     * of its first texel when these equal its size in pixels, and the texture centre at 1.0.
     */
    var maxColorWidth = 1.0f
    var maxColorHeight = 1.0f

    override fun getFragmentShader(): String {
        return shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // Index 0 maps to inputImageTexture1 and index 1 maps to inputImageTexture2, matching the
        // shader's samplers bound to units 1 and 2.
        for (i in textureHandles.indices) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "inputImageTexture" + (i + 1))
        }
        handleScope = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCOPE)
        handleThreshold = GLES20.glGetUniformLocation(programHandle, UNIFORM_THRESHOLD)
        handleMaxIntensity = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_INTENSITY)
        handlePreMaskAvailable = GLES20.glGetUniformLocation(programHandle, UNIFORM_PRE_MASK_AVAILABLE)

        handleMaxWidth = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_WIDTH)
        handleMaxHeight = GLES20.glGetUniformLocation(programHandle, UNIFORM_MAX_HEIGHT)
    }

    override fun passShaderValues() {
        // Unit 0 carries texture_in, the image whose colour drives the mask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in)
        GLES20.glUniform1i(textureHandle, 0)


        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, preView!!.getTextOutID())
        GLES20.glUniform1i(textureHandles[0], 1)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maxValue!!.getTextOutID())
        GLES20.glUniform1i(textureHandles[1], 2)


        GLES20.glUniform1f(handleMaxIntensity, maxIntensity)
        GLES20.glUniform1i(handlePreMaskAvailable, preMaskAvailable)
        GLES20.glUniform1f(handleScope, scope)
        GLES20.glUniform1f(handleThreshold, thresHold)

        GLES20.glUniform1f(handleMaxWidth, maxColorWidth)
        GLES20.glUniform1f(handleMaxHeight, maxColorHeight)
    }


    /**
     * The intensity becomes the shader's final multiplier. At 0.7, a full-curve pixel ends at 0.7
     * and a 0.05 pixel ends at about 0.064.
     */
    override fun setValue(value: Float) {
        maxIntensity = value
    }

    private val textureHandles = IntArray(2)
    private var handleScope: Int = 0
    private var handleThreshold: Int = 0
    private var handleMaxIntensity: Int = 0
    private var handlePreMaskAvailable: Int = 0
    private var handleMaxWidth: Int = 0
    private var handleMaxHeight: Int = 0

    private var mByteBufVer: ByteBuffer? = null
    private var mByteBufTex: ByteBuffer? = null
    private var mBufferTex: FloatBuffer? = null
    private var mBufferVer: FloatBuffer? = null

    override fun drawSub() {

        // Without face data nothing is drawn, and the target is not cleared either.
        if (faceParameter == null) {
            return
        }
        GLES20.glViewport(0, 0, width, height)

        GLES20.glUseProgram(programHandle)

        passShaderValues()

        GLES20.glViewport(0, 0, getWidth(), getHeight())
        // The target is cleared first, so pixels outside the face triangles keep the background
        // colour.
        GLES20.glClearColor(backgroundRed, backgroundGreen, backgroundBlue, backgroundAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)


        // Each triangle takes six floats: three vertices of two floats each. For example, 60
        // floats give 10 triangles and 30 vertices, and integer division drops any remainder.
        val triangleCount = faceParameter!!.faceArray!![0].size / 6

        val value = faceParameter!!.faceArray!![0]
        val textureCoords = faceParameter!!.faceArray!![1]

        // Each buffer is allocated once at four bytes per float from the first frame's array, then
        // reused. Later arrays must therefore fit in it.
        if (mByteBufVer == null) {
            mByteBufVer = ByteBuffer.allocateDirect(value.size * 4)
        }
        mByteBufVer!!.clear()
        mByteBufVer!!.position(0)
        // Native order is set before asFloatBuffer because the view takes its byte order when it
        // is created, and GL reads native order.
        mByteBufVer!!.order(ByteOrder.nativeOrder())
        mBufferVer = (mByteBufVer!!.asFloatBuffer())
        mBufferVer!!.put(value)
        mBufferVer!!.position(0)
        // Two floats per vertex with stride 0 means the data is tightly packed x,y pairs.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferVer)
        GLES20.glEnableVertexAttribArray(positionHandle)


        if (mByteBufTex == null) {
            mByteBufTex = ByteBuffer.allocateDirect(textureCoords.size * 4)
        }
        mByteBufTex!!.clear()
        mByteBufTex!!.position(0)
        mByteBufTex!!.order(ByteOrder.nativeOrder())
        mBufferTex = (mByteBufTex!!.asFloatBuffer())
        mBufferTex!!.put(textureCoords)
        mBufferTex!!.position(0)
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mBufferTex)
        GLES20.glEnableVertexAttribArray(texCoordHandle)



        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 3 * triangleCount)

        disableDrawArray()
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }

    companion object {
        val UNIFORM_SCOPE = "scope"
        val UNIFORM_THRESHOLD = "threshold"
        val UNIFORM_MAX_INTENSITY = "maxIntensity"
        val UNIFORM_PRE_MASK_AVAILABLE = "preMaskAvailable"
        val UNIFORM_MAX_WIDTH = "maxWidth"
        val UNIFORM_MAX_HEIGHT = "maxHeight"
    }

    /**
     * The hsv vector holds rgb2hsl output, so hsv.g is saturation and hsv.b is lightness.
     * textureValue = (1 - s)*l favours bright, pale pixels. For example, a sampled maximum of 0.8
     * and scope 0.95 give m = 0.76. Then t = 0.722 maps to 0.05 and t = 0.76 or more maps to 1,
     * before the 0.8 power and maxIntensity are applied.
     */
    val shader = "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float maxWidth;\n" +
            "uniform float maxHeight;\n" +
            "uniform float scope;\n" +
            "uniform float threshold;\n" +
            "uniform float maxIntensity;\n" +
            "uniform int preMaskAvailable;\n" +
            "vec3 rgb2hsl(vec3 inputColor) {\n" +
            "        vec3 color = clamp(inputColor,vec3(0.0),vec3(1.0));\n" +
            "        \n" +
            "        //Compute min and max component values\n" +
            "        float MAX = max(color.r, max(color.g, color.b));\n" +
            "        float MIN = min(color.r, min(color.g, color.b));\n" +
            "        \n" +
            "        //Make sure MAX > MIN to avoid division by zero later\n" +
            "        MAX = max(MIN + 1e-6, MAX);\n" +
            "        \n" +
            "        //Compute luminosity\n" +
            "        float l = (MIN + MAX) / 2.0;\n" +
            "        \n" +
            "        //Compute saturation\n" +
            "        float s = (l < 0.5 ? (MAX - MIN) / (MIN + MAX) : (MAX - MIN) / (2.0 - MAX - MIN));\n" +
            "        \n" +
            "        //Compute hue\n" +
            "        float h = (MAX == color.r ? (color.g - color.b) / (MAX - MIN) : (MAX == color.g ? 2.0 + (color.b - color.r) / (MAX - MIN) : 4.0 + (color.r - color.g) / (MAX - MIN)));\n" +
            "        h /= 6.0;\n" +
            "        h = (h < 0.0 ? 1.0 + h : h);\n" +
            "        \n" +
            "        return vec3(h, s, l);\n" +
            "    }\n" +
            "    void main(){\n" +
            "        const float minY = 0.05;\n" +
            "        const float maxY = 1.0;\n" +
            "        vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "        vec4 hsv = vec4(rgb2hsl(color.rgb), color.a);\n" +
            "        float textureValue = (1.0 - hsv.g) * hsv.b;\n" +
            "        vec2 maxValueTextureCoordinate = vec2(0.5/maxWidth, 0.5/maxHeight);\n" +
            "        float maxValue = texture2D(inputImageTexture2, maxValueTextureCoordinate).r;\n" +
            "        maxValue = maxValue * scope;\n" +
            "        float value = pow(2.71828, log(minY / maxY) / (maxValue * (threshold - 1.0)) * textureValue + log(maxY) - log(minY / maxY)/ (threshold - 1.0) );\n" +
            "        value = clamp(value, 0.0, maxY);\n" +
            "        value = pow(value, 0.8)*maxIntensity;\n" +
            "        if (preMaskAvailable > 0) {\n" +
            "            vec4 preValue = texture2D(inputImageTexture1, textureCoordinate);\n" +
            "            value = value*0.7+preValue.r*0.15+preValue.g*0.1+preValue.b*0.05;\n" +
            "            gl_FragColor = vec4(value, preValue.r, preValue.g, preValue.b);\n" +
            "            return;\n" +
            "        }\n" +
            "        gl_FragColor = vec4(value);\n" +
            "}\n"+"\n"


}
