/*
 * Measures how bright and unsaturated the lips are. A fragment shader samples the input texture at
 * lip coordinates taken from the 104-point face landmarks and converts each sample to HSL. It
 * scores each sample as (1 − saturation) × lightness and writes the highest score to every channel
 * of every output pixel. The uniform array length is fixed at construction from the 104-point
 * triangulation. initWithGLContext looks up the three uniform locations, and passShaderValues,
 * which must run after it, rebuilds and uploads the sample coordinates from faceParameter on each
 * pass.
 */
package com.talvetra.camerax.media.filter.makeup

import android.opengl.GLES20

import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter

import project.android.imageprocessing.b.a_2

class HightLightValueFilter : a_2() {
    val shader: String
    var faceParameter: FaceParameter? = null
    //传入的点的数量
    var handlePointCount = 0
    /**
     * Uniform locations stay 0 until initWithGLContext fills them.
     */
    var handleSamplePoints = 0
    var handleDimension = 0
    //每个坐标点的维度
    var dimension = 2
    var pointCount = 0
    /**
     * Texture coordinates are rebuilt on each passShaderValues call, and the shader reads them as
     * consecutive x,y pairs.
     */
    var samplePoints: FloatArray? = null
    val size: Int

    //104点
    init {
        val tri = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)
        // The shader's samplePoints array gets half as many slots as the triangulation has
        // indices, so 200 indices give float samplePoints[100]. A missing triangulation or index
        // list throws here because of the !!.
        size = tri?.indexes?.size!! / 2

        // The shader loop reads samplePoints[dimension*i] and samplePoints[dimension*i+1], so
        // pointsCount × dimension floats must be uploaded and must fit in the size-length array.
        // For example, a sample with s = 0.2 and l = 0.8 scores 0.8 × 0.8 = 0.64, and the output
        // pixel is then 0.64 in r, g, b and a.
        shader = "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform int pointsCount;\n" +
                "uniform float samplePoints[${size}];\n" +
                "uniform int dimension;\n" +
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
                "    }" +
                "void main(){\n" +
                "    float maxValue = 0.0;\n" +
                "    for(int i = 0; i < pointsCount; i++) {\n" +
                "        vec2 samplePoint = vec2(samplePoints[dimension * i], samplePoints[dimension * i + 1]);\n" +
                "        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);\n" +
                "        vec4 sampleHSV = vec4(rgb2hsl(sampleColor.rgb), sampleColor.a);\n" +
                "        float value = (1.0 - sampleHSV.g) * sampleHSV.b;\n" +
                "        maxValue = max(maxValue, value);\n" +
                "    }\n" +
                "\tgl_FragColor = vec4(maxValue);\n" +
                "}\n"
    }

    override fun getFragmentShader(): String {
        return shader
    }

    override fun initWithGLContext() {
        super.initWithGLContext()
        //每取多少个点
        handlePointCount = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINTS_COUNT)
        //采样点集合
        handleSamplePoints = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        //点的维度
        handleDimension = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Without 104-point landmarks, the three lip uniforms are not set on this pass.
        if (faceParameter == null || faceParameter?.pointLandMark104 == null) {
            return
        }
        samplePoints = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.lipsSample!!,
                faceParameter?.pointLandMark104!!)
        // The point count is half the length of CXFaceLipsSamplePointsIndices and does not depend
        // on how many floats samplePoints holds.
        pointCount = FaceTriangulation.CXFaceLipsSamplePointsIndices.size / 2
        GLES20.glUniform1i(handlePointCount, pointCount)
        GLES20.glUniform1i(handleDimension, dimension)
        // Every float in samplePoints is uploaded as one element of the uniform array.
        GLES20.glUniform1fv(handleSamplePoints, samplePoints?.size!!, samplePoints!!, 0)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }

    companion object {
        val UNIFORM_POINTS_COUNT = "pointsCount"
        val UNIFORM_SAMPLE_POINTS = "samplePoints"
        val UNIFORM_DIMENSION = "dimension"
    }
}
