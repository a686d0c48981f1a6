/*
 * Crops a square window around the detected head out of the incoming frame and draws it into a
 * fixed 512 by 512 output. setFaceInfo stores the landmarks and preview size, and newTextureReady
 * records the source size. passShaderValues combines them into a centre ratio and a window width
 * for the fragment shader. setFaceInfo must run before the first passShaderValues, since the
 * landmark array is read there with !!.
 */
package com.talvetra.camerax.media.filter.effect.headfinder

import android.graphics.PointF
import android.opengl.GLES20

import com.talvetra.camerax.media.filter.video.FilterMethodHelper

import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CentralizeHeadFilter: a_2() {

    private var mSourceWidth: Float = 0f
    private var mSourceHeight: Float = 0f

    //视图宽度
    private var mPreviewWidth: Float = 0f
    //视图高度
    private var mPreviewHeight: Float = 0f

    private var mFaceWidth: Float = 0f

    private var mLandMark96: FloatArray? = null


    //center
    private var mCenterHandle: Int = 0
    //center
    private val KEY_CENTER = "center"


    private var mCenter: PointF = PointF()

    //width
    private var mWidthHandle: Int = 0
    //width
    private val KEY_WIDTH = "width"

    //输入纹理width
    private val KEY_INPUTTEXTUREWIDTH = "inputTextureWidth"
    //输入纹理下标handle
    private var mInputTextureWidthHandle: Int = 0

    //输入纹理height
    private val KEY_INPUTTEXTUREHEIGHT = "inputTextureHeight"
    //输入纹理下标handle
    private var mInputTextureHeightHandle: Int = 0

    fun setFaceInfo(landMark96: FloatArray , previewWidth: Float , previewHeight: Float) {
        mPreviewWidth = previewWidth
        mPreviewHeight = previewHeight
        mLandMark96 = landMark96
    }

    init {
        setBackgroundColour(backgroundRed, backgroundGreen, backgroundBlue, 0f)
        setRenderSize(512, 512)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mCenterHandle = GLES20.glGetUniformLocation(programHandle, KEY_CENTER)
        mWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_WIDTH)
        mInputTextureWidthHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUTTEXTUREWIDTH)
        mInputTextureHeightHandle = GLES20.glGetUniformLocation(programHandle, KEY_INPUTTEXTUREHEIGHT)
    }


    override fun passShaderValues() {
        super.passShaderValues()

        //Scale between the preview size and the source texture size
        val xScale = mPreviewWidth / mSourceWidth
        val yScale = mPreviewHeight / mSourceHeight

        //get head center
        val leftA = PointF(mLandMark96!![0], mLandMark96!![96])
        // leftA takes x from index 0 and y from 96, and rightA takes x from 18 and y from 114;
        // their midpoint is the head centre and their distance sets the window width.
        val rightA = PointF(mLandMark96!![18], mLandMark96!![114])
        val headCenter = FilterMethodHelper.mix(leftA, rightA, 0.5f)

        //Convert to ratio in texture
        val xPos = headCenter.x / mPreviewWidth * xScale
        // With a 1000x1280 preview and a 500x640 source both scales are 2, so a head centre at
        // (500, 640) gives 0.5*2-0.5 = 0.5 on each axis, and the preview middle lands on the
        // texture middle.
        val yPos = headCenter.y / mPreviewHeight * yScale - ((yScale - 1f) / 2f)

        //center
        mCenter = PointF(xPos - ((xScale - 1f) / 2f), yPos)

        mFaceWidth = FilterMethodHelper.distance(leftA, rightA).toFloat()

        // The y ratio is mirrored (0.2 becomes 0.8), and width is three times the landmark
        // distance, which the shader uses as a pixel span of the source.
        GLES20.glUniform2f(mCenterHandle, mCenter.x, 1.0f - mCenter.y)
        GLES20.glUniform1f(mWidthHandle, mFaceWidth * 3)
        GLES20.glUniform1f(mInputTextureWidthHandle, mSourceWidth)
        GLES20.glUniform1f(mInputTextureHeightHandle, mSourceHeight)
    }


    override fun newTextureReady(texture: Int, source: b_2?, flag: Boolean) {
        // A null source records 0, which makes the next scales infinite.
        mSourceWidth = source?.width?.toFloat() ?: 0f
        mSourceHeight = source?.height?.toFloat() ?: 0f
        super.newTextureReady(texture, source, flag)
    }

    override fun getFragmentShader(): String {

        // Maps each output coordinate into a window of width pixels centred on center: with a
        // 500x500 source, center (0.5, 0.5) and width 300, output 0 samples 0.2 and output 1
        // samples 0.8. Window positions outside the source are drawn fully transparent.
        return "precision highp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform vec2 center;\n" +
                "uniform float width;\n" +
                "uniform float inputTextureWidth;\n" +
                "uniform float inputTextureHeight;\n" +
                "void main() {\n" +
                "    vec2 textureSize = vec2(inputTextureWidth, inputTextureHeight);\n" +
                "    vec2 offset = center - vec2(0.5);\n" +
                "    vec2 textureCoordinate = (vec2(0.5 + offset) * textureSize - vec2(width / 2.0) + textureCoordinate * width) / textureSize;\n" +
                "    if (textureCoordinate.x < 0.0 || textureCoordinate.x > 1.0 || textureCoordinate.y < 0.0 || textureCoordinate.y > 1.0) {\n" +
                "        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    } else {\n" +
                "        vec4 inputTexture = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "        gl_FragColor = inputTexture;\n" +
                "    }\n" +
                "}\n"

    }

}
