/*
 * Runs a shader that samples the frame at lip points taken from the 104-point landmarks and
 * outputs the highest score found as a uniform gray colour. initShaderHandles looks up the uniform
 * locations, and passShaderValues then turns the landmarks into texture coordinates each frame and
 * uploads them with the point count and stride. When faceParameter or its landmarks are null, the
 * sample uniforms are not updated for that frame. Every fragment computes the same value, so the
 * whole output carries one number.
 */
package com.talvetra.camerax.media.filter.makeup.normal.lipstick

import android.opengl.GLES20
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.a_2

class SampleForHighLightValueFilter : a_2() {

    var samplePointHandle: Int = 0
    var dimensionHandle: Int = 0
    var pointCountHandle: Int = 0
    /**
     * Stride between points in samplePoint: the shader reads x at dimension*i and y at
     * dimension*i+1, so only 2 matches the array sized LIP_POINT_COUNT*2.
     */
    var dimension: Int = 2

    var faceParameter: FaceParameter? = null

    override fun initShaderHandles() {
        super.initShaderHandles()
        samplePointHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        dimensionHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
        pointCountHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINT_COUNT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        faceParameter?.let {
            // let is inline, so this returns from passShaderValues after super has already run.
            if (it.pointLandMark104 == null) return

            val sampleArray = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(
                    FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.lipsSample!!,
                    it.pointLandMark104!!)
            GLES20.glUniform1i(pointCountHandle, LIP_POINT_COUNT)
            GLES20.glUniform1i(dimensionHandle, dimension)
            // For a float array the count is the number of floats, i.e. sampleArray.size.
            GLES20.glUniform1fv(samplePointHandle, sampleArray.size, sampleArray, 0)
        }

    }

    override fun getFragmentShader(): String {
        // Each point scores its third rgb2hsl component times one minus the second, e.g. 0.2 and
        // 0.9 give 0.9 * 0.8 = 0.72; the maximum, starting at 0.0, fills all four channels.
        return "" +
                "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float samplePoint[${LIP_POINT_COUNT * 2}];\n" +
                "uniform int dimension;\n" +
                "uniform int pointCount;\n\n" +
                FilterMethodHelper.rgb2hsl() +
                "\n" +
                "void main() {\n" +
                "    float maxValue = 0.0;\n" +
                "    for (int i = 0; i < pointCount; i++) {\n" +
                "        vec2 samplePoint = vec2(samplePoint[dimension * i], samplePoint[dimension * i + 1]);\n" +
                "        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);\n" +
                "        vec4 sampleHSV = vec4(rgb2hsl(sampleColor.rgb), sampleColor.a);\n" +
                "        float value = (1.0 - sampleHSV.g) * sampleHSV.b;\n" +
                "        maxValue = max(maxValue, value);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(maxValue);\n" +
                "}\n"
    }

    companion object {

        /**
         * These strings must match the uniform names declared in getFragmentShader.
         */
        val UNIFORM_SAMPLE_POINTS = "samplePoint"
        val UNIFORM_DIMENSION = "dimension"
        val UNIFORM_POINT_COUNT = "pointCount"

        // lipsSample holds x/y pairs, so the point count is half its length
        val LIP_POINT_COUNT = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.lipsSample!!.size / 2


    }
}
