/*
 * Keeps the input image size given to setInputSize and derives a rectangle centred on the origin
 * from it. Shader handle setup and value passing are left to the base class.
 */
package com.talvetra.camerax.media.filter.effect.wrapper

import android.graphics.PointF

import project.android.imageprocessing.b.a_2

class TransformFilter : a_2() {
    private var mTransform : FloatArray = FloatArray(16)
    private var mFieldOfView : Float = 0.0f

    private var mInputImageSize : PointF = PointF()

    /**
     * The coordinates are copied into the filter's own PointF, so later changes to the caller's
     * object do not reach it.
     */
    fun setInputSize(inputImageSize : PointF) {
        mInputImageSize.x = inputImageSize.x
        mInputImageSize.y = inputImageSize.y
    }

    /**
     * Viewport centered on the origin with the input image size, or an empty rect if the size is unknown.
     */
    private fun defaultViewport(): CGRectMake {
        val x: Float
        val y: Float
        val width: Float
        val height: Float
        // A 640x480 input gives (-320, -240, 640, 480); if either dimension is 0, all four values
        // are 0.
        if (mInputImageSize.x != 0f && mInputImageSize.y != 0f) {
            x = -0.5f * mInputImageSize.x
            y = -0.5f * mInputImageSize.y
            width = mInputImageSize.x
            height = mInputImageSize.y
        } else {
            x=0f
            y=0f
            width=0f
            height=0f
        }
        return CGRectMake(x,y,width,height)
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
    }

    override fun passShaderValues() {
        super.passShaderValues()

        val mapViewport = CGRectMake(width * -0.5f, height * -0.5f, width.toFloat(), height.toFloat())

    }

}
