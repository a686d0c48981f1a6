package com.talvetra.camerax.media.filter

import project.android.imageprocessing.b.j

/**
 * Separable Gaussian blur in two passes (horizontal, then vertical). The radius is the Gaussian's
 * sigma in pixels; the sampled taps reach out until a tap would weigh under 1/256. A negative
 * radius leaves the input unblurred until setBlurSize.
 */
open class CXGaussianBlurFilter(radius: Float) : j() {

    private var mBlurSize = 0f
    private var mSigma = 0f

    init {
        setRadius(radius)
    }

    private fun setRadius(radius: Float) {
        if (radius >= 0) {
            val sigma = Math.sqrt(-2.0 * Math.pow(radius.toDouble(), 2.0) * Math.log(1.0 / 256f * Math.sqrt(2.0 * Math.PI * Math.pow(radius.toDouble(), 2.0))))
            mBlurSize = Math.floor(sigma).toInt().toFloat()
            mBlurSize += mBlurSize % 2
            mSigma = radius
        }
    }

    /**
     * Changes the radius; the shaders are rebuilt on the next frame.
     */
    fun setBlurSize(size: Float) {
        setRadius(size)
        destroy()
    }

    override fun getVertexShader(): String {
        return getVertexShader(mBlurSize, mSigma)
    }

    override fun getFragmentShader(): String {
        return getFragmentShader(mBlurSize, mSigma)
    }

    companion object {

        private fun weights(radius: Int, sigma: Float): FloatArray {
            val weights = FloatArray(radius + 1)
            var sum = 0f
            for (i in 0..radius) {
                weights[i] = ((1.0 / Math.sqrt(2.0 * Math.PI * Math.pow(sigma.toDouble(), 2.0))) *
                        Math.exp(-Math.pow(i.toDouble(), 2.0) / (2.0 * Math.pow(sigma.toDouble(), 2.0)))).toFloat()
                sum += if (i == 0) weights[i] else 2 * weights[i]
            }
            for (i in 0..radius) {
                weights[i] = weights[i] / sum
            }
            return weights
        }

        private fun offsetCount(radius: Int): Int = Math.min(radius / 2 + radius % 2, 7)

        /**
         * Vertex shader of a blur of radius taps each side, pairs of taps read as one linear
         * sample between them.
         */
        @JvmStatic
        fun getVertexShader(blurRadius: Float, sigma: Float): String {
            val radius = blurRadius.toInt()
            if (radius < 1 || sigma <= 0f) {
                return "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}\n"
            }
            val weights = weights(radius, sigma)
            val count = offsetCount(radius)
            val shader = StringBuilder()
            shader.append("attribute vec4 position;\n")
                    .append("attribute vec2 inputTextureCoordinate;\n")
                    .append("uniform float texelWidthOffset;\n")
                    .append("uniform float texelHeightOffset;\n")
                    .append("varying vec2 blurCoordinates[").append(1 + count * 2).append("];\n")
                    .append("void main() {\n")
                    .append("    gl_Position = position;\n")
                    .append("    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
                    .append("    blurCoordinates[0] = inputTextureCoordinate.xy;\n")
            for (i in 0 until count) {
                val first = weights[i * 2 + 1]
                val second = weights[i * 2 + 2]
                val offset = ((i * 2 + 1) * first + (i * 2 + 2) * second) / (first + second)
                shader.append("    blurCoordinates[").append(i * 2 + 1).append("] = inputTextureCoordinate.xy + singleStepOffset * ").append(offset).append(";\n")
                shader.append("    blurCoordinates[").append(i * 2 + 2).append("] = inputTextureCoordinate.xy - singleStepOffset * ").append(offset).append(";\n")
            }
            shader.append("}\n")
            return shader.toString()
        }

        @JvmStatic
        fun getFragmentShader(blurRadius: Float, sigma: Float): String {
            val radius = blurRadius.toInt()
            if (radius < 1 || sigma <= 0f) {
                return "precision mediump float;\n" +
                        "uniform sampler2D inputImageTexture0;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "void main() {\n" +
                        "    gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n" +
                        "}\n"
            }
            val weights = weights(radius, sigma)
            val count = offsetCount(radius)
            val trueCount = radius / 2 + radius % 2
            val shader = StringBuilder()
            shader.append("precision highp float;\n")
                    .append("uniform sampler2D inputImageTexture0;\n")
                    .append("uniform float texelWidthOffset;\n")
                    .append("uniform float texelHeightOffset;\n")
                    .append("varying vec2 blurCoordinates[").append(1 + count * 2).append("];\n")
                    .append("void main() {\n")
                    .append("    vec4 sum = vec4(0.0);\n")
                    .append("    sum += texture2D(inputImageTexture0, blurCoordinates[0]) * ").append(weights[0]).append(";\n")
            for (i in 0 until count) {
                val weight = weights[i * 2 + 1] + weights[i * 2 + 2]
                shader.append("    sum += texture2D(inputImageTexture0, blurCoordinates[").append(i * 2 + 1).append("]) * ").append(weight).append(";\n")
                shader.append("    sum += texture2D(inputImageTexture0, blurCoordinates[").append(i * 2 + 2).append("]) * ").append(weight).append(";\n")
            }
            if (trueCount > count) {
                shader.append("    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n")
                for (i in count until trueCount) {
                    val first = weights[i * 2 + 1]
                    val second = if (i * 2 + 2 <= radius) weights[i * 2 + 2] else 0f
                    val weight = first + second
                    val offset = ((i * 2 + 1) * first + (i * 2 + 2) * second) / weight
                    shader.append("    sum += texture2D(inputImageTexture0, blurCoordinates[0] + singleStepOffset * ").append(offset).append(") * ").append(weight).append(";\n")
                    shader.append("    sum += texture2D(inputImageTexture0, blurCoordinates[0] - singleStepOffset * ").append(offset).append(") * ").append(weight).append(";\n")
                }
            }
            shader.append("    gl_FragColor = sum;\n")
            shader.append("}\n")
            return shader.toString()
        }
    }
}
