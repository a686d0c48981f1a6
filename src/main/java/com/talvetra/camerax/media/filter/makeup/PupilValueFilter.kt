/*
 * Measures how dark the eye region is: a fragment shader samples luminance at eye points taken
 * from the 104-point landmarks and outputs the third-smallest value. initShaderHandles looks up
 * the uniform locations. passShaderValues then uploads the points each frame, but only when
 * faceParameter carries 104-point landmarks.
 */
package com.talvetra.camerax.media.filter.makeup

import android.opengl.GLES20
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import project.android.imageprocessing.b.a_2

class PupilValueFilter : a_2() {

    companion object {
        val UNIFORM_SAMPLE_POINTS = "samplePoint"
        val UNIFORM_DIMENSION = "dimension"
        val UNIFORM_POINT_COUNT = "pointCount"

        /**
         * Computed once as half the length of the 104-point eye sample array; it sizes the
         * shader's float array and is uploaded as pointCount.
         */
        val EYE_POINT_COUNT = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!.let {
            it.eyesSamplePoint!!.size / 2
        }
    }

    var samplePointHandle = 0
    var rightPointHandle = 0
    var dimensionHandle = 0
    var pointCountHandle = 0
    /**
     * The number of floats per sample point (x then y), used by the shader to index the flat
     * array.
     */
    var dimension = 2

    var faceParameter: FaceParameter? = null


    /**
     * Each fragment takes half of pointCount, picks which half to read from the integer part of
     * textureCoordinate.y, and keeps the three lowest luminances in minValues (x ≤ y ≤ z). They
     * start at 1.1, above any luminance, so with fewer than three points the output stays 1.1. For
     * example, the values 0.5, 0.2, 0.4, 0.1 end as x=0.1, y=0.2, z=0.4, and 0.4 is written to
     * every channel.
     */
    val shader =
            """precision mediump float;
uniform sampler2D inputImageTexture0;
varying vec2 textureCoordinate;
uniform float $UNIFORM_SAMPLE_POINTS[$EYE_POINT_COUNT];
uniform int $UNIFORM_DIMENSION;
uniform int $UNIFORM_POINT_COUNT;
void main(){
  int pointsCountPerPass = $UNIFORM_POINT_COUNT / 2;
  int passIdx = int(textureCoordinate.y);
  int indexOffset = passIdx * pointsCountPerPass;
  vec3 minValues = vec3(1.1);
  const vec3 lumCoeff = vec3(0.299, 0.587, 0.114);//常量
    for (int i = indexOffset; i < pointsCountPerPass + indexOffset; i++) {
        vec2 samplePoint = vec2($UNIFORM_SAMPLE_POINTS[$UNIFORM_DIMENSION * i], $UNIFORM_SAMPLE_POINTS[$UNIFORM_DIMENSION * i + 1]);
        vec4 sampleColor = texture2D(inputImageTexture0, samplePoint);
        float value = dot(sampleColor.rgb, lumCoeff);
        if (value < minValues.z) {
            if (value < minValues.y) {
                if (value < minValues.x) {
                    minValues.z = minValues.y;
                    minValues.y = minValues.x;
                    minValues.x = value;
                } else {
                    minValues.z = minValues.y;
                    minValues.y = value;
                  }
                } else {
                    minValues.z = value;
                }
            }
        }
  gl_FragColor = vec4(minValues.z);
}
"""

    override fun getFragmentShader(): String {
        return shader
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        samplePointHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_POINTS)
        dimensionHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_DIMENSION)
        pointCountHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_POINT_COUNT)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Without 104-point landmarks, no sample uniforms are uploaded for this frame.
        val pointLandmark = faceParameter?.pointLandMark104 ?: return
        val faceTriangulationEntity = FaceTriangulation.getFaceTriangulationEntity(FaceTriangulation.FACE_104)!!

        val eyesSamplePoint = faceTriangulationEntity.eyesSamplePoint!!
        // Converts the eye sample vertex indices into texture coordinates using this face's
        // landmarks.
        val samplePoints = FaceTriangulation.sampleTextureCoordinatesBetweenVertexIndices(eyesSamplePoint, pointLandmark)
        GLES20.glUniform1i(pointCountHandle, EYE_POINT_COUNT)
        GLES20.glUniform1i(dimensionHandle, dimension)
        GLES20.glUniform1fv(samplePointHandle, samplePoints!!.size, samplePoints, 0)
    }

    override fun onDrawFrame() {
        super.onDrawFrame()
    }
}
