/*
 * Enlarges the head about its bottom point, using 137-point face landmarks. setMMCVInfo records
 * the frame size in landmark space, and newTextureReady derives sizeScale from it. On every draw
 * passShaderValues runs buildParams, which sets the uniforms and writes warped landmarks to
 * faceParameter.effectLandMark137. The shader then blends the enlarged image over the frame
 * through alphaTexture as a soft round mask, so faceParameter and its landmarks must be set before
 * drawing.
 */
package com.talvetra.camerax.media.filter.effect.hand

import android.opengl.GLES20
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.talvetra.foundation.device.GeometryUtils
import kotlin.math.sqrt
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class HeadEnlargeFilter : a_2(), FaceDetectInterface {
    /**
     * 默认放大1.5倍
     */
    var scale = 1.5f
    /**
     * Multiplies the face-center-to-bottom distance to give the mask's outer radius.
     */
    var maskRadius = 1.2f
    /**
     * 遮罩纹理
     */
    var alphaTexture = 0
    /**
     * 遮罩纹理句柄
     */
    var textureHandle1 = 0
    var mmcvInfo: MMCVInfo? = null
    /**
     * Frame size in landmark coordinates; width and height are swapped for 90 and 270 degree
     * rotation.
     */
    var realWidth = 0
    var realHeight = 0
    var faceParameter: FaceParameter? = null
    private var handleScale = 0
    private var handleCenter = 0
    private var handleRadius = 0
    private var handleSize = 0
    private var scaleArr = FloatArray(2)
    /**
     * xy holds the face center, zw the scaled center, both as texture coordinates with y flipped.
     */
    private var center = FloatArray(4)
    private var radius = FloatArray(2)
    private var size = FloatArray(2)
    private var handleFliped = 0
    /**
     * Values above 0 make the shader flip the mask's y coordinate.
     */
    private var fliped = 1
    var sizeScale = 0f

    /**
     * These names must match the uniforms in getFragmentShader, or glGetUniformLocation returns -1
     * and the values are dropped.
     */
    companion object {
        val UNIFORM_SCALE = "scale"
        val UNIFORM_CENTER = "center"
        val UNIFORM_RADIUS = "radius"
        val UNIFORM_SIZE = "size"
        val UNIFORM_FLIPED = "fliped"
    }

    override fun setMMCVInfo(cvInfo: MMCVInfo?) {
        mmcvInfo = cvInfo
        if (cvInfo == null) {
            return
        }
        // restoreDegree 90 on a 1280x720 frame gives 1, so realWidth becomes 720; a quotient
        // outside 0 to 3 keeps the earlier sizes.
        when ((cvInfo.restoreDegree / 90)) {
            0, 2 -> {
                realWidth = cvInfo.width
                realHeight = cvInfo.height
            }
            1, 3 -> {
                realWidth = cvInfo.height
                realHeight = cvInfo.width
            }
        }
    }

    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        // sizeScale converts filter pixels to landmark pixels; for example, realWidth 720 over
        // width 360 gives 2.0. Before this filter has its own width, source's width is used, so
        // source must be non-null then.
        sizeScale = if (width > 0) {
            realWidth / width.toFloat()
        } else {
            realWidth / source!!.width.toFloat()
        }
        super.newTextureReady(texture, source, newData)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        textureHandle1 = GLES20.glGetUniformLocation(programHandle, "inputImageTexture1")
        handleScale = GLES20.glGetUniformLocation(programHandle, UNIFORM_SCALE)
        handleCenter = GLES20.glGetUniformLocation(programHandle, UNIFORM_CENTER)
        handleRadius = GLES20.glGetUniformLocation(programHandle, UNIFORM_RADIUS)
        handleSize = GLES20.glGetUniformLocation(programHandle, UNIFORM_SIZE)
        handleFliped = GLES20.glGetUniformLocation(programHandle, UNIFORM_FLIPED)
    }

    fun setFliped(fliped: Int) {
        this.fliped = fliped
    }

    fun setScale(x: Float, y: Float) {
        scaleArr[0] = x
        scaleArr[1] = y
    }

    fun setCenter(v1: Float, v2: Float, v3: Float, v4: Float) {
        center[0] = v1
        center[1] = v2
        center[2] = v3
        center[3] = v4
    }

    fun setRadius(inner: Float, outer: Float) {
        radius[0] = inner
        radius[1] = outer
    }

    fun setSize(width: Float, height: Float) {
        size[0] = width
        size[1] = height
    }

    private fun buildParams() {
        // Throws if faceParameter, its landMark137 or the triangulation entry is missing.
        val param = faceParameter!!
        val strikeNumber = FaceTriangulation.FACE_137
        val entity = FaceTriangulation.getFaceTriangulationEntity(strikeNumber)!!
        // Landmarks are stored as all x values followed by all y values, so the y of point i
        // sits at index i + pointCount.
        val pointCount = entity.landmarks
        val mix = FloatArray(2)
        // Dividing by sizeScale turns landmark pixels into filter pixels; the face center is the
        // midpoint of landmarks 14 and 8.
        mix[0] = param.landMark137!![14] / sizeScale
        mix[1] = param.landMark137!![14 + pointCount] / sizeScale
        val faceUpper = FloatArray(2)
        faceUpper[0] = param.landMark137!![8] / sizeScale
        faceUpper[1] = param.landMark137!![8 + pointCount] / sizeScale
        val faceCenter = GeometryUtils.interpolate(mix, faceUpper, floatArrayOf(0.5f, 0.5f))
        val bottom = FloatArray(2)
        bottom[0] = param.landMark137!![FaceTriangulation.getFaceTriangulationEntity(strikeNumber)!!.bottom] / sizeScale
        bottom[1] = param.landMark137!![FaceTriangulation.getFaceTriangulationEntity(strikeNumber)!!.bottom + pointCount] / sizeScale
        // Normalizes with y flipped: width 360, height 640 and bottom (180, 480) give (0.5, 0.25).
        val bottomN = floatArrayOf(bottom[0] / width, 1 - bottom[1] / height)
        val centerN = floatArrayOf(faceCenter[0] / width, 1 - faceCenter[1] / height)
        // In the shader before = (coord - scaledCenter) / scale + centerN, so with this
        // scaledCenter and the same scale the bottom point maps to itself and the rest grows away
        // from it.
        val scaleCenter = floatArrayOf(
            bottomN[0] + (centerN[0] - bottomN[0]) * scale,
            bottomN[1] + (centerN[1] - bottomN[1]) * scale
        )

        // A 100-pixel center-to-bottom distance with maskRadius 1.2 gives 120, and the inner
        // radius set below is 114.
        val outerRadius: Float = sqrt(
            Math.pow(faceCenter[0].toDouble() - bottom[0], 2.toDouble()) + Math.pow(faceCenter[1].toDouble() - bottom[1], 2.toDouble())).toFloat() * maskRadius
        // scaleCenter above used the value scale held on entry; the scale uniform, ms1 and the
        // landmark warp use this new value.
        scale = StateManager.Recorder.instance.effectProgress + 1f
        setScale(scale, scale)
        setCenter(centerN[0], centerN[1], scaleCenter[0], scaleCenter[1])
        setRadius(0.95f * outerRadius, outerRadius)
        setSize(width.toFloat(), height.toFloat())

        val ms1 = FloatArray(2)
        ms1[0] = bottom[0] + (faceCenter[0] - bottom[0]) * scale
        ms1[1] = bottom[1] + (faceCenter[1] - bottom[1]) * scale

        param.effectLandMark137 = warpLandMarks(param.landMark137!!, faceCenter, ms1, pointCount, param.effectLandMark137)
    }

    /**
     * Computes end + (landmark - start) * scale per coordinate in landmark pixels. Since end =
     * bottom + (start - bottom) * scale, this equals bottom + (landmark - bottom) * scale, the
     * same enlargement the shader draws. Indices below split are x values, the rest y. A given out
     * array is reused and must be at least as long as landMarks.
     */
    private fun warpLandMarks(landMarks: FloatArray, startMidPoint: FloatArray, endMidPoint: FloatArray,
                              split: Int, out: FloatArray?): FloatArray {
        var output = out
        if (output == null) {
            output = FloatArray(landMarks.size)
        }
        var index = 0
        val size = landMarks.size
        for (i in 0 until size) {
            output!![index] = if (index < split) {
                endMidPoint[0] * sizeScale + (landMarks[index] - startMidPoint[0] * sizeScale) * scale
            } else {
                endMidPoint[1] * sizeScale + (landMarks[index] - startMidPoint[1] * sizeScale) * scale
            }
            index++
        }
        return output!!
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Parameters are rebuilt from the current landmarks and effect progress before any uniform
        // is sent.
        buildParams()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, alphaTexture)
        GLES20.glUniform1i(textureHandle1, 1)
        GLES20.glUniform2f(handleScale, scaleArr[0], scaleArr[1])
        GLES20.glUniform4f(handleCenter, center[0], center[1], center[2], center[3])
        GLES20.glUniform2f(handleRadius, radius[0], radius[1])
        GLES20.glUniform2f(handleSize, size[0], size[1])
        GLES20.glUniform1i(handleFliped, fliped)
    }


    /**
     * The mask is sampled at the source point before. At pixel distance d from the face center it
     * is full below the inner radius and fades linearly up to the outer radius: with 114 and 120,
     * d = 117 gives half. Beyond the outer radius it is 0. Measuring in pixels through size keeps
     * the circle round, and the alpha is mask times 1.3, capped at 1.
     */
    override fun getFragmentShader(): String {
        return ("precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform vec2 scale;\n"
                + "uniform vec4 center;\n"
                + "uniform vec2 radius;\n"
                + "uniform vec2 size;\n"
                + "uniform int fliped;\n"
                + FilterMethodHelper.unpremultiply()
                + FilterMethodHelper.premultiply()
                + FilterMethodHelper.normalBlend()
                + "void main() {\n"
                + "    vec2 originalCenter = center.xy;\n"
                + "    vec2 scaledCenter = center.zw;\n"
                + "    \n"
                + "    vec2 vector = textureCoordinate - scaledCenter;\n"
                + "    vec2 before = vector * (vec2(1.0) / scale) + originalCenter;\n"
                + "    vec2 beforeMask;\n"
                + "    if(fliped > 0){\n"
                + "       beforeMask = vec2(before.x ,1.0 - before.y);\n" +
                "    }else{\n" +
                "       beforeMask = before;\n" +
                "    }\n" +
                "    \n" +
                "    float innerRadius = radius.x;\n" +
                "    float outerRadius = radius.y;\n" +
                "    \n" +
                "    vec2 coordinatePixel = before * size;\n" + "    vec2 centerPixel = originalCenter * size;\n" + "    float d = distance(centerPixel, coordinatePixel);\n" + "    \n" + "    float mask;\n" + "    if (d < innerRadius) {\n" + "        mask = texture2D(inputImageTexture1, beforeMask).r;\n" + "    } else if (d >= innerRadius && d < outerRadius) {\n" + "        mask = texture2D(inputImageTexture1, beforeMask).r * (1.0 - (d - innerRadius) / (outerRadius - innerRadius));\n" + "    } else {\n" + "        mask = 0.0;\n" + "    }\n" +
                "    vec4 color = texture2D(inputImageTexture0, before);\n" +
                "    vec4 baseColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    gl_FragColor = normalBlend(baseColor, vec4(color.rgb, min(mask * 1.3, 1.0)));\n" +
                "}")
    }
}
