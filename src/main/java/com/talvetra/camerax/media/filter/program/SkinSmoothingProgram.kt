/*
 * Builds and drives a GLSL fragment shader that smooths skin with a colour-weighted local mean and
 * variance filter. The preview variant samples one row or one column. The capture variant samples
 * a square grid. Optional GLSL pieces add a per-pixel mask texture and a skin-tone relation term.
 * The Kotlin side works in three steps: setParameters turns UI amounts into a sample step and an
 * epsilon triple, initShaderHandles looks up uniform locations on the linked program, and
 * passShaderValues uploads the stored values. Handles must be looked up before values are passed.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.UNIFORM_TEXTUREBASE
import com.talvetra.camerax.media.constants.OpenGLRenderConstants.VARYING_TEXCOORD
import com.talvetra.camerax.media.filter.basic.BasicProgram

/**
 * skinType picks the shader variant. mWinSize is written into the GLSL as a literal loop bound, so
 * it is fixed once the shader text is built. step is the tap spacing in texels before the angle
 * scaling in setParameters.
 */
class SkinSmoothingProgram(
    protected val skinType: Int = TYPE_PREVIEW,
    private var mWinSize: Int = 4,
    private var step: Float = 3.0f,
    private var considersSkinRelation: Boolean = false,
    private var useMask: Boolean = false,
    width: Int,
    height: Int
) : BasicProgram(width, height) {

    companion object {
        /**
         * Any type other than these two falls through to the capture shader in
         * getSkinSmoothingShader.
         */
        val TYPE_PREVIEW = 0
        val TYPE_CAPTURE = 1

        /**
         * These strings must match the uniform names written into the shader text below, or
         * glGetUniformLocation returns -1.
         */
        val UNIFORM_EPSLONE = "epslone"
        val UNIFORM_SKIN_DEFAULT_RGB = "skinDefaultRGB"
        val UNIFORM_LAND = "land"
        val UNIFORM_SAMPLE_STEP = "sampleStep"

        val UNIFORM_CX_SKIN_SMOOTHING_USES_MASK = "cxSkinSmoothingUsesMask"
        val UNIFORM_CX_SKIN_SMOOTHING_CONSIDERS_SKIN_RELATION = "cxSkinSmoothingConsidersSkinRelation"

        /**
         * Maps amount 0.5..1.0 onto 0..1 and clamps outside that range. For example, 0.8 gives
         * (0.8-0.5)*2 = 0.6, anything at or below 0.5 gives 0, and 1.2 is clamped to 1.
         */
        private fun getNasolabialFoldAreaAmount(amount: Float): Float {
            return (Math.min(0.5f, Math.max(0.0f, amount - 0.5f))) * 2f
        }

        fun getSkinSmoothingShader(
            type: Int,
            winSize: Int,
            considersSkinRelation: Boolean,
            useMask: Boolean
        ): String {
            if (type == TYPE_PREVIEW) {
                return getPreviewShader(winSize, considersSkinRelation, useMask)
            } else if (type == TYPE_CAPTURE) {
                return getCaptureShader(winSize, considersSkinRelation, useMask)
            }

            return getCaptureShader(winSize, considersSkinRelation, useMask)
        }

        /**
         * Checks eps first: if it is below 1e-6 the pixel passes through unchanged. Otherwise it
         * takes winSize taps along x when land is 1, else along y. Each tap is weighted by
         * per-channel closeness 1-5*|tap-centre|, clamped to 0..1 and averaged, so a channel
         * differing by 0.1 scores 0.5 and one differing by 0.2 or more scores 0. It then forms var
         * = E[I²]-E[I]² and a = var/(var+eps), and outputs a*src + (1-a)*mean. Flat areas (var
         * much smaller than eps) move toward the mean, while edges keep the source. For example,
         * var 0.01 with eps 0.005 gives a ≈ 0.67.
         */
        private fun getPreviewShader(winSize: Int, considersSkinRelation: Boolean, useMask: Boolean): String {
            return "precision highp float;\n" +
                    "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                    "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                    "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                    "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                    "uniform vec3 skinDefaultRGB;\n" +
                    "uniform vec3 epslone;\n" +
                    "uniform int land;\n" +
                    "uniform vec2 sampleStep;\n" +
                    "void main() {\n" +
                    "    mediump vec4 sourceColor = texture2D(${UNIFORM_TEXTUREBASE}0,${VARYING_TEXCOORD}0);\n" +
                    "    float eps = epslone.r;\n" +
                    "    if (eps < 0.000001) {\n" +
                    "         gl_FragColor = sourceColor;\n" +
                    "         return;\n" +
                    "    }\n" +
                    "    mediump vec3 meanI = vec3(0., 0., 0.);\n" +
                    "    mediump vec3 meanII = vec3(0., 0., 0.);\n" +
                    "    mediump vec3 temp = vec3(0., 0., 0.);\n" +
                    strUseMask(useMask) +
                    strConsidersSkinRelation(considersSkinRelation) +
                    "    mediump float sumW = 0.0;\n" +
                    "    float xInc = sampleStep.x;\n" +
                    "    float yInc = sampleStep.y;\n" +
                    "    if(land == 1){\n" +
                    "         float x = ${VARYING_TEXCOORD}0.x + (-float($winSize) / 2.0 * xInc);\n" +
                    "         float y = ${VARYING_TEXCOORD}0.y ;\n" +
                    "         int j = 0;\n" +
                    "         for (int i = 0; i < $winSize; i++) {\n" +
                    "             temp = texture2D(${UNIFORM_TEXTUREBASE}0, vec2(x + float(i) * xInc, y)).rgb;\n" +
                    "             vec3 weightsRelation = clamp((vec3(1.0) - 5.0 * abs(temp - sourceColor.rgb)), vec3(0.0), vec3(1.0));\n" +
                    "             mediump float weightFloat = dot(weightsRelation, vec3(1.0/3.0));\n" +
                    "             sumW += weightFloat;\n" +
                    "             meanI += weightFloat * temp;\n" +
                    "             meanII += weightFloat * temp * temp;\n" +
                    "         }\n" +
                    "    }else{\n" +
                    "         float x = ${VARYING_TEXCOORD}0.x;\n" +
                    "         float y = ${VARYING_TEXCOORD}0.y + (-float($winSize) / 2.0 * yInc);\n" +
                    "          int i = 0;\n" +
                    "          for (int j = 0; j < $winSize; j++) {\n" +
                    "              temp = texture2D(${UNIFORM_TEXTUREBASE}0, vec2(x , y + float(j) * yInc)).rgb;\n" +
                    "              vec3 weightsRelation = clamp((vec3(1.0) - 5.0 * abs(temp - sourceColor.rgb)), vec3(0.0), vec3(1.0));\n" +
                    "              mediump float weightFloat = dot(weightsRelation, vec3(1.0/3.0));\n" +
                    "              sumW += weightFloat;\n" +
                    "              meanI += weightFloat * temp;\n" +
                    "              meanII += weightFloat * temp * temp;\n" +
                    "          }\n" +
                    "    }\n" +
                    "    meanI /= sumW;\n" +
                    "    meanII /= sumW;\n" +
                    "    temp = meanII - meanI * meanI;\n" +
                    "    vec3 a = clamp((temp / (temp + vec3(eps))), vec3(0.0), vec3(1.0));\n" +
                    "    vec3 b = vec3(meanI) - a * vec3(meanI);\n" +
                    "    gl_FragColor = vec4(a * sourceColor.rgb + b, sourceColor.a);\n" +
                    "}\n"
        }

        /**
         * Samples a full winSize by winSize grid starting half a window before the fragment on
         * both axes. With the default 4 that is 16 taps at offsets -2..+1 steps per axis, whatever
         * land is set to. The weighting and the a/b blend are the same as in the preview shader,
         * at full precision.
         */
        private fun getCaptureShader(winSize: Int, considersSkinRelation: Boolean, useMask: Boolean): String {
            return "precision highp float;\n" +
                    "uniform sampler2D ${UNIFORM_TEXTUREBASE}0;\n" +
                    "uniform sampler2D ${UNIFORM_TEXTUREBASE}1;\n" +
                    "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                    "varying vec2 ${VARYING_TEXCOORD}1;\n" +
                    "uniform vec3 skinDefaultRGB;\n" +
                    "uniform vec3 epslone;\n" +
                    "uniform vec2 sampleStep;\n" +
                    "uniform int land;\n" +
                    "void main() {\n" +
                    "    vec4 sourceColor = texture2D(${UNIFORM_TEXTUREBASE}0,${VARYING_TEXCOORD}0);\n" +
                    "    float eps = epslone.r;\n" +
                    "    if (eps < 0.000001) {\n" +
                    "         gl_FragColor = sourceColor;\n" +
                    "         return;\n" +
                    "    }\n" +
                    "    vec3 meanI = vec3(0., 0., 0.);\n" +
                    "    vec3 meanII = vec3(0., 0., 0.);\n" +
                    "    vec3 temp = vec3(0., 0., 0.);\n" +
                    strUseMask(useMask) +
                    strConsidersSkinRelation(considersSkinRelation) +
                    "    float sumW = 0.0;\n" +
                    "    float xInc = sampleStep.x;\n" +
                    "    float yInc = sampleStep.y;\n" +
                    "    float x = ${VARYING_TEXCOORD}0.x + (-float($winSize) * 0.5 * xInc);\n" +
                    "    float y = ${VARYING_TEXCOORD}0.y + (-float($winSize) * 0.5 * yInc);\n" +
                    "    for (int i = 0; i < $winSize; i++) {\n" +
                    "          float px = x + float(i) * xInc;\n" +
                    "          for (int j = 0; j < $winSize; j++) {\n" +
                    "              temp = texture2D(${UNIFORM_TEXTUREBASE}0, vec2(px, y + float(j) * yInc)).rgb;\n" +
                    "              vec3 weightsRelation = clamp((vec3(1.0) - 5.0 * abs(temp.rgb - sourceColor.rgb)), vec3(0.0), vec3(1.0));\n" +
                    "              float weightFloat = dot(weightsRelation, vec3(1.0/3.0));\n" +
                    "              sumW += weightFloat;\n" +
                    "              meanI += weightFloat * temp;\n" +
                    "              meanII += weightFloat * temp * temp;\n" +
                    "          }\n" +
                    "    }\n" +
                    "    meanI /= sumW;\n" +
                    "    meanII /= sumW;\n" +
                    "    temp = meanII - meanI * meanI;\n" +
                    "    vec3 a = clamp(temp / (temp + vec3(eps)), vec3(0.0), vec3(1.0));\n" +
                    "    vec3 b = meanI - a * meanI;\n" +
                    "    gl_FragColor = vec4(a * vec3(sourceColor.rgb) + b, sourceColor.a);\n" +
                    "}\n"
        }

        /**
         * Swaps the epsilon from epslone.r to a mask-weighted sum, epslone·mask.rgb, so each mask
         * channel scales one of the three epsilons. Where the mask is black the sum is 0 and the
         * pixel is returned unfiltered. It is inserted before the skin-relation piece, so that
         * piece scales this masked value.
         */
        private fun strUseMask(useMask: Boolean): String {
            var str = ""
            if (useMask) {
                str = "     vec4 mask = texture2D(${UNIFORM_TEXTUREBASE}1, textureCoordinate1);\n" +
                        "     eps = dot(epslone, vec3(mask.rgb));\n" +
                        "     if (eps <= 0.0) {\n" +
                        "         gl_FragColor = sourceColor;\n" +
                        "         return;\n" +
                        "     }\n"
            }
            return str
        }

        /**
         * Each channel at or above skinDefaultRGB counts 1, and a channel below it counts 1 minus
         * its shortfall. The mean m passes through the sigmoid 1/(1+exp(24-30m)): m=1 gives about
         * 0.998, m=0.8 gives 0.5, and m=0.7 gives about 0.047. Multiplying eps by this value
         * weakens smoothing on pixels darker than the skin reference.
         */
        private fun strConsidersSkinRelation(considersSkinRelation: Boolean): String {
            var str = ""
            if (considersSkinRelation) {
                str = "     vec3 relation = vec3(1.) + min((sourceColor.xyz - vec3(skinDefaultRGB)), vec3(0.0));\n" +
                        "     float meanrelation = dot(relation, vec3(1.0/3.0));\n" +
                        "     float r = 1.0 / (1.0 + exp(24.0 - 30.0 * meanrelation));\n" +
                        "     eps = eps * r;\n"
            }
            return str
        }

        /**
         * The epsilon grows with the square of the amount: 1.0 gives 0.005 and 0.5 gives 0.00125.
         */
        fun CXSkinSmoothingEpsloneForAmount(skinSmoothingAmount: Float): Float {
            return 0.005f * skinSmoothingAmount * skinSmoothingAmount
        }

        /**
         * Twice the non-mask scale: a mask amount of 1.0 gives 0.01.
         */
        fun CXSkinSmoothingEpsloneForMaskAmount(skinSmoothingMaskAmount: Float): Float {
            return 0.01f * skinSmoothingMaskAmount * skinSmoothingMaskAmount
        }
    }

    /**
     * The reference skin colour on a 0..255 scale. passShaderValues divides it by 255, so 160
     * becomes about 0.627.
     */
    val mDefaultSkinThreshold = intArrayOf(160, 120, 110)

    private var land = 0
    private var mDefaultSkinThresholdHandle = 0
    private var mEpsloneHandle = 0
    private var mSampleStepHandle = 0
    private var mLandHandle = 0
    /**
     * Uploaded as the epslone vec3. Without a mask the shaders read only the first component. With
     * a mask all three are dotted with mask.rgb.
     */
    private var epsLone = FloatArray(3)
    private var sampleStep = FloatArray(2)

    override fun getSubFrameShader(): String {
        return getSkinSmoothingShader(skinType, mWinSize, considersSkinRelation, useMask)
    }

    /**
     * Only stores values on the CPU side. Nothing reaches the GPU until passShaderValues runs, so
     * call this first for the values to take effect in a frame.
     */
    fun setParameters(
        land: Int,
        angle: Float,
        skinSmoothingAmount: Float,
        skinSmoothingMaskAmount: Float,
        thresholdCompensationFactor: Float
    ) {
        this.land = land
        // The angle scales the tap spacing linearly. With step 3, width 720 and angle 360, the x
        // step is 3/720 ≈ 0.0042 texture units, or 3 texels. With angle 0 every tap lands on the
        // centre pixel, so the variance is 0 and the output equals the source.
        val ang = angle / 360f
        val sampleStepX = step / width.toFloat() * ang
        val sampleStepY = step / height.toFloat() * ang
        sampleStep[0] = sampleStepX
        sampleStep[1] = sampleStepY
        // In mask mode, x holds the mask epsilon, y holds the epsilon for the fold-area amount,
        // which stays 0 until skinSmoothingAmount exceeds 0.5, and z is 0, so the mask's blue
        // channel contributes nothing.
        if (useMask) {
            epsLone[0] = CXSkinSmoothingEpsloneForMaskAmount(skinSmoothingMaskAmount)
            epsLone[1] = CXSkinSmoothingEpsloneForMaskAmount(
                getNasolabialFoldAreaAmount(
                    skinSmoothingAmount
                )
            )
            epsLone[2] = 0f
        } else {
            // One epsilon is used for all three channels.
            val `val` = CXSkinSmoothingEpsloneForAmount(skinSmoothingAmount)
            epsLone[0] = `val`
            epsLone[1] = `val`
            epsLone[2] = `val`
        }
    }

    override fun initShaderHandles() {
        // The base setup runs first so that programHandle refers to the linked program before the
        // uniform locations are queried.
        super.initShaderHandles()
        mDefaultSkinThresholdHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SKIN_DEFAULT_RGB)
        mEpsloneHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_EPSLONE)
        mSampleStepHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_SAMPLE_STEP)
        mLandHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_LAND)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // The threshold is normalised here on every upload rather than stored as floats.
        GLES20.glUniform3f(
            mDefaultSkinThresholdHandle,
            mDefaultSkinThreshold[0] / 255.0f,
            mDefaultSkinThreshold[1] / 255.0f,
            mDefaultSkinThreshold[2] / 255.0f
        )

        // Only the preview shader branches on land. The capture shader declares it but samples the
        // full grid either way.
        GLES20.glUniform1i(mLandHandle, land)

        GLES20.glUniform3f(
            mEpsloneHandle,
            epsLone[0],
            epsLone[1],
            epsLone[2]
        )

        // These are texture-coordinate offsets per tap, already divided by the frame size in
        // setParameters.
        GLES20.glUniform2f(mSampleStepHandle, sampleStep[0], sampleStep[1])

    }
}
