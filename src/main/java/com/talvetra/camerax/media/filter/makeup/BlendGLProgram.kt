/*
 * Builds the GLSL source for a fragment shader that layers numTexture-1 images over a base
 * texture, and uploads each layer's blend mode and strength as uniform arrays. The shader samples
 * texture 0 with the first coordinate set, then takes each layer in index order. For each layer it
 * samples texture index+1 with the second coordinate set, blends that sample with the running
 * color through blendFactory, and mixes the result by that layer's intensity. Callers fill
 * intensitys and blendType before drawing, and passShaderValues sends both arrays through handles
 * that initShaderHandles looks up. Three standalone two-texture shader strings that use a scalar
 * intensity uniform are also provided.
 */
package com.talvetra.camerax.media.filter.makeup

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.basic.BasicProgram
import java.util.HashMap

/**
 * numTexture counts the base image plus every layer, so each per-layer array below holds
 * numTexture-1 entries.
 */
class BlendGLProgram(numTexture : Int) : BasicProgram(numTexture, 2){

    /**
     * Strength per layer, used as the mix factor: 0 keeps the running color and 1 takes the blend
     * result fully, so 0.5 gives the average of the two.
     */
    var intensitys = FloatArray(numTexture-1)
    /**
     * The shader text declares its arrays with this length, and passShaderValues uploads this many
     * elements from each array.
     */
    var blendNum = numTexture - 1

    /**
     * Mode id per layer: 1 normal, 2 overlay, 3 multiply. Any other value makes blendFactory
     * return the base color unchanged.
     */
    var blendType = IntArray(numTexture - 1)
    var imageChanges = BooleanArray(numTexture -1)
    /**
     * Maps mode names to the ids that blendFactory branches on in the shader.
     */
    var blendMap = HashMap<String, Int>()

    // blend String与int对应关系
    companion object {

        val BLEND_KEY_NORMAL = "Normal"
        val BLEND_KEY_OVERLAYBLEND = "Overlay"
        val BLEND_KEY_MULTIPLY = "Multiply"

        // These strings must equal the uniform names written into the shader text, or the location
        // lookups in initShaderHandles find nothing.
        val UNIFORM_INTENSITYS = "intensitys"
        val UNIFORM_BLEND_TYPE = "blendType"
        val UNIFORM_BLEND_NUM  = "blendNum"

    }

    init {
        blendMap[BLEND_KEY_NORMAL] = 1
        blendMap[BLEND_KEY_OVERLAYBLEND] = 2
        blendMap[BLEND_KEY_MULTIPLY] = 3
    }

    // 置回 intensity
    fun resetIntensity(){
        // Zeroes every strength, so after the next upload every layer mixes in nothing and the
        // output equals the base texture.
        for (index in intensitys.indices){
            intensitys[index] = 0f
        }
    }


    /**
     * Lookup is case-sensitive, so "overlay" or any unknown name returns 0, which blendFactory
     * treats as no blend.
     */
    fun getBlendType(blend : String): Int{
        var result = 0
        if (blendMap.containsKey(blend)){
            result = blendMap[blend]!!
        }
        return result
    }

    override fun getSubFrameShader(): String {
        return blendShader()
    }

    override fun bindShaderAttributes() {
        super.bindShaderAttributes()
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        // If a uniform is not found, glGetUniformLocation returns -1 and later uploads to it are
        // silently ignored by GL.
        intensityHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITYS)
        blendTypeHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_BLEND_TYPE)
    }

    var intensityHandle : Int = 0
    var blendTypeHandle : Int = 0

    override fun passShaderValues(fs: Array<out FloatArray>, integers: Array<out Int>) {
        super.passShaderValues(fs, integers)
        // Uploads blendNum values starting at offset 0, which is the full length of each array as
        // it was sized at construction.
        GLES20.glUniform1fv(intensityHandle,blendNum, intensitys, 0 )
        GLES20.glUniform1iv(blendTypeHandle,blendNum, blendType,0 )
    }

    /**
     * Declares one sampler per texture with the index appended to the base name, so 3 textures
     * give names ending in 0, 1 and 2.
     */
    fun numTexture() : String{
        val sb = StringBuilder()
        for (index in 0 until mNumTexture ){
             sb.append("uniform sampler2D $UNIFORM_TEXTUREBASE$index;\n")

        }
        return sb.toString()

    }

    /**
     * Passes two coordinate sets through unchanged: set 0 is used only for the base image, and set
     * 1 is shared by every layer.
     */
    override fun getSubVertexShader(): String {
        return ("attribute vec4 $ATTRIBUTE_POSITION;\n" +
                "attribute vec2 ${ATTRIBUTE_TEXCOORD}0;\n" +
                "attribute vec2 ${ATTRIBUTE_TEXCOORD}1;\n" +
                "varying vec2 ${VARYING_TEXCOORD}0;\n" +
                "varying vec2 ${VARYING_TEXCOORD}1;\n"+
                "void main() {\n" +
                "  ${VARYING_TEXCOORD}0 = ${ATTRIBUTE_TEXCOORD}0;\n" +
                "  ${VARYING_TEXCOORD}1 = ${ATTRIBUTE_TEXCOORD}1;\n" +
                "   gl_Position = $ATTRIBUTE_POSITION;\n" +
                "}\n")
    }




    // 根据 blend 面递增生成
    private fun blendTimes() : String {
        val tempSb = StringBuilder()

        // The loop is unrolled into the shader text with constant indices, so blendNum = 2 emits
        // two blocks that read textures 1 and 2 and array slots 0 and 1.
        for (index in 0 until blendNum ){

            // Resetting uCb to the running result makes each layer blend over the composite of all
            // earlier layers, not over the raw base.
            tempSb.append("uCb = origin;\n")
            tempSb.append("uCf = texture2D($UNIFORM_TEXTUREBASE${index+1}, ${VARYING_TEXCOORD}1);\n")
            tempSb.append("blendColor = blendFactory(uCb, uCf, blendType[$index]);\n")
            tempSb.append("origin = mix(uCb, blendColor, intensitys[$index]);\n")

        }

        return tempSb.toString()

    }



    private fun blendShader() : String{

        // Helpers are appended in dependency order, because GLSL needs a function declared before
        // it is called. premultiply and unpremultiply come before normalBlend, which comes before
        // blendBaseAlpha, then overlay and multiply, and blendFactory last.
        return ("precision highp float;\n" +
                numTexture() +
                "varying vec2 ${VARYING_TEXCOORD}0;\nvarying vec2 ${VARYING_TEXCOORD}1;\nuniform int blendType[$blendNum];\n" +
                "uniform float intensitys[$blendNum];\n\n" +
                premultiply()+
                unpremultiply()+
                overlayBlendSingleChannel()+
                normalBlend()+
                blendBaseAlpha()+
                overlayBlend()+
                multiplayBlend()+
                blendFactory()+
                "void main(){\n" +
                "   vec4 origin = texture2D(${UNIFORM_TEXTUREBASE}0, ${VARYING_TEXCOORD}0);\n" +
                "   vec4 uCb = vec4(0.0);\n" +
                "   vec4 uCf = vec4(0.0);\n" +
                "   vec4 blendColor = vec4(0.0);\n" +
                blendTimes()+
                "   gl_FragColor = origin;\n" +
                "}\n")

    }


    /**
     * Standalone shader for one normal-blended layer whose strength comes from the scalar uniform
     * intensity.
     */
    fun normalBlendShader(): String {
        val sb = StringBuilder()
        sb.apply {
            append("precision highp float;\n")
            append("uniform sampler2D inputImageTexture0;\n")
            append("uniform sampler2D inputImageTexture1;\n")
            append("varying vec2 ${VARYING_TEXCOORD}0;\n")
            append("varying vec2 ${VARYING_TEXCOORD}1;\n")
            append("uniform float intensity;\n")
            append("\n")
            append(premultiply())
            append(unpremultiply())
            append(normalBlend())
            append( "void main(){\n"+
                    "  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate0);\n" +
                    "  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate1);\n" +
                    "  vec4 blendedColor = normalBlend(uCb, uCf);\n" +
                    "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" +
                    "}")

        }
        return sb.toString()
    }

    /**
     * Needs normalBlend and blendBaseAlpha as well, because multiplyBlend calls blendBaseAlpha and
     * blendBaseAlpha calls normalBlend.
     */
    fun multiplyBlendShader(): String {
        val sb = StringBuilder()
        sb.apply {
            append("precision highp float;\n")
            append("uniform sampler2D inputImageTexture0;\n")
            append("uniform sampler2D inputImageTexture1;\n")
            append("varying vec2 ${VARYING_TEXCOORD}0;\n")
            append("varying vec2 ${VARYING_TEXCOORD}1;\n")
            append("uniform float intensity;\n")
            append("\n")
            append(premultiply())
            append(unpremultiply())
            // blend
            append(normalBlend())
            append(blendBaseAlpha())
            append(multiplayBlend())

            append( "void main(){\n"+
                    "  vec4 uCb = texture2D(inputImageTexture0, ${VARYING_TEXCOORD}0);\n" +
                    "  vec4 uCf = texture2D(inputImageTexture1, ${VARYING_TEXCOORD}1);\n" +
                    "  vec4 blendedColor = multiplyBlend(uCb, uCf);\n" +
                    "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" +
                    "}")

        }
        return sb.toString()
    }

    /**
     * Same chain as multiply, plus the per-channel overlay function that overlayBlend calls.
     */
    fun overLayBlendShader(): String {
        val sb = StringBuilder()
        sb.apply {
            append("precision highp float;\n")
            append("uniform sampler2D inputImageTexture0;\n")
            append("uniform sampler2D inputImageTexture1;\n")
            append("varying vec2 ${VARYING_TEXCOORD}0;\n")
            append("varying vec2 ${VARYING_TEXCOORD}1;\n")
            append("uniform float intensity;\n")
            append("\n")
            append(premultiply())
            append(unpremultiply())
            // blend
            append(normalBlend())
            append(blendBaseAlpha())
            append(overlayBlendSingleChannel())
            append(overlayBlend())

            append( "void main(){\n"+
                    "  vec4 uCb = texture2D(inputImageTexture0, ${VARYING_TEXCOORD}0);\n" +
                    "  vec4 uCf = texture2D(inputImageTexture1, ${VARYING_TEXCOORD}1);\n" +
                    "  vec4 blendedColor = overlayBlend(uCb, uCf);\n" +
                    "  gl_FragColor = mix(uCb,blendedColor,intensity);\n" +
                    "}")

        }
        return sb.toString()
    }


    /**
     * Where the base alpha is 0 the layer color is used as is, and where it is 1 the clamped blend
     * result is used. With cb.a = 0.5, rgb is half of each. The result is then composited over the
     * base with the layer's own alpha.
     */
    private fun blendBaseAlpha(): String {
        return "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n" +
                "  vec4 cr = vec4((1.0 - cb.a) * cs.rgb + cb.a * clamp(b.rgb, vec3(0.0), vec3(1.0)), cs.a);\n" +
                "  return normalBlend(cb, cr);\n" +
                "}\n"
    }

    // multiply blend
    private fun multiplayBlend(): String {
        // Per-channel product clamped to 0..1, for example 0.5 * 0.8 gives 0.4.
        return "vec4 multiplyBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 B = clamp(vec4(cb.rgb * cs.rgb, cs.a), vec4(0), vec4(1));\n" +
                "  return blendBaseAlpha(cb, cs, B);\n" +
                "}\n"
    }


    private fun normalBlend(): String {
        // Source-over compositing in premultiplied space. A layer with alpha 0.25 over an opaque
        // base gives alpha 0.25 + 1 * 0.75 = 1.
        return "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 dst = premultiply(cb);\n" +
                "  vec4 src = premultiply(cs);\n" +
                "  return unpremultiply(src + dst * (1.0 - src.a));\n" +
                "}\n"
    }

    // overlay blend
    private fun overlayBlend(): String {
        return "\n" +
                "vec4 overlayBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 b = vec4(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b), cs.a);\n" +
                "  return blendBaseAlpha(cb, cs, b);\n" +
                "}\n"
    }


    private fun overlayBlendSingleChannel(): String {
        // Dark base channels multiply and light ones screen. With b = 0.25 and s = 0.5 the result
        // is 2 * 0.5 * 0.25 = 0.25. With b = 0.75 and s = 0.5 it is 1 - 2 * 0.25 * 0.5 = 0.75.
        return "float overlayBlendSingleChannel(float b, float s){\n" +
                "  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n" +
                "}\n"
    }


    // 预乘
    private fun premultiply(): String {
        return "vec4 premultiply(vec4 s){\n" +
                "  return vec4(s.rgb * s.a, s.a);\n" +
                "}\n"
    }

    // 反预乘
    private fun unpremultiply(): String {
        return  "vec4 unpremultiply(vec4 s){\n" +
                "  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n" +
                "}\n"
    }

    fun blendFactory() : String{
        // The ids match blendMap. An unmatched id returns cb, so the later mix returns cb whatever
        // the intensity.
        return ("vec4 blendFactory(vec4 cb, vec4 cf, int type){\n" +
                "   if(type == 1){\n" +
                "       return normalBlend(cb, cf);\n" +
                "   }else if(type == 2){\n" +
                "       return overlayBlend(cb, cf);\n" +
                "   }else if(type == 3){\n" +
                "       return multiplyBlend(cb, cf);\n" +
                "   }else{\n" +
                "       return cb;\n" +
                "   }\n" +
                "}\n")
    }


}
