/*
 * Loads a texel offset into the shader's two offset uniforms on every draw, so one shader samples
 * neighbouring pixels along a single axis per pass. Pass 1 samples horizontally and every other
 * pass samples vertically. The uniform handles are looked up once the program exists. The values
 * are pushed after the base class has passed its own uniforms.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20

abstract class CXTwoPassMultiPixelFilter : CXTwoPassFilter() {
    protected var texelHeight: Float = 0.toFloat()
    protected var texelWidth: Float = 0.toFloat()
    private var texelHeightHandle: Int = 0
    private var texelWidthHandle: Int = 0

    /**
     * Looks up the handles only after the parent has built the program, because
     * glGetUniformLocation needs a valid programHandle.
     */
    override fun initShaderHandles() {
        super.initShaderHandles()
        this.texelWidthHandle = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_TEXELWIDTH)
        this.texelHeightHandle = GLES20.glGetUniformLocation(this.programHandle, UNIFORM_TEXELHEIGHT)
    }

    /**
     * Sets a one-pixel step for the new size. For example, 720×1280 gives about 0.00139 by
     * 0.00078. passShaderValues overwrites both values before every draw.
     */
    override fun handleSizeChange() {
        super.handleSizeChange()
        this.texelWidth = 1.0f / this.width
        this.texelHeight = 1.0f / this.height
    }

    /**
     * Zeroes one axis so the shader steps along one direction only. For example, a width of 720
     * with a ratio of 2 gives texelWidth ≈ 0.00278 and texelHeight 0 on pass 1.
     */
    override fun passShaderValues() {
        if (this.getCurrentPass() == 1) {
            this.texelWidth = this.horizontalTexelOffsetRatio / this.width
            this.texelHeight = 0.0f
        } else {
            this.texelWidth = 0.0f
            this.texelHeight = this.verticalTexelOffsetRatio / this.height
        }
        super.passShaderValues()
        GLES20.glUniform1f(this.texelWidthHandle, this.texelWidth)
        GLES20.glUniform1f(this.texelHeightHandle, this.texelHeight)
    }

    /**
     * Subclasses can override these to widen the step, as a multiple of one pixel.
     */
    protected open val verticalTexelOffsetRatio: Float
        get() = 1.0f

    protected open val horizontalTexelOffsetRatio: Float
        get() = 1.0f

    companion object {
        protected val UNIFORM_TEXELWIDTH = "texelWidthOffset"
        protected val UNIFORM_TEXELHEIGHT = "texelHeightOffset"
    }
}
