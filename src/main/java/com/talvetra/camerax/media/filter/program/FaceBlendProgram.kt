/*
 * Builds a GL program that draws a decoded mask image over the camera frame on a face mesh,
 * compositing the two with one of several blend formulas chosen by a string key. On each draw,
 * passShaderDrawParams uploads the mask texture when needed, then registers the face vertex and
 * landmark arrays for the 104 or 137 point layout, and finally registers the frame and mask
 * textures. passShaderValues then sends the user intensity, scaled down, to the shader. Blend
 * shader sources are assembled from shared GLSL helper strings and held in a map that
 * getSubFrameShader reads. Changing the blend type resets initialized.
 */
package com.talvetra.camerax.media.filter.program

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.constants.OpenGLRenderConstants
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MetaDataConstants
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicElementsProgram
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.basic.SingleFaceParameterInterface
import com.dorviria.mcamera.util.TextureHelper
import java.util.HashMap

/**
 * Blends a mask texture onto the face mesh using the selected blend mode.
 */
class FaceBlendProgram(elementsArray: ShortArray,private  var mType: Int) : BasicElementsProgram(elementsArray,
    2,
    2),
    IntensityInterface,
    SingleFaceParameterInterface {
    /**
     * Must be set before drawing: isDrawable checks it for null, and passShaderDrawParams
     * dereferences it and its point arrays with !!.
     */
    var mFaceParameter: FaceParameter? = null
    private var mHandleIntensity: Int = 0
    private var maskPath: String? = null
    /**
     * GL texture id of the decoded mask; 0 means no texture exists yet, which forces an upload on
     * the next draw.
     */
    var maskTexture = 0
    /**
     * Set by setMaskUrl and cleared only after a successful decode, so a failed decode is retried
     * on every draw.
     */
    private var bitmapChange = false
    /**
     * Holds only the Multiply, Normal, Overlay and SoftLight sources, filled in the init block.
     */
    private val blendFragmentShaderMap = HashMap<String, String>()
    private var mBlendType = BLEND_KEY_NORMAL
    private var landmarksType = MetaDataConstants.LANDMARK_TYPE_FACE

    private var mIntensity = 1f
    /**
     * The uniform sent to the shader is mIntensity * 0.8, so setValue(1f) yields 0.8 and
     * setValue(0.5f) yields 0.4.
     */
    private val BLEND_RATIO = 0.8f

    override fun setValue(value: Float) {
        mIntensity = value
    }

    /**
     * Setting the same path again still sets bitmapChange, which re-decodes the image and
     * re-uploads it into the existing texture.
     */
    fun setMaskUrl(path: String) {
        maskPath = path
        bitmapChange = true
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        mHandleIntensity = GLES20.glGetUniformLocation(programHandle, INTENSITY)
    }

    /**
     * Both a face and a non-empty mask path are required; this guards the !! dereferences in
     * passShaderDrawParams.
     */
    override fun isDrawable(): Boolean {
        return mFaceParameter != null && !TextUtils.isEmpty(maskPath)
    }

    override fun setFaceParameter(faceParameter: FaceParameter) {
        mFaceParameter = faceParameter
    }

    /**
     * Order matters here: the mask texture is uploaded first so that maskTexture holds a valid id
     * before it is registered at the end.
     */
    override fun passShaderDrawParams() {
        super.passShaderDrawParams()

        // An upload runs when the path changed or no texture exists yet, and never when the path
        // is null or empty.
        if ((bitmapChange || maskTexture == 0) && !TextUtils.isEmpty(maskPath)) {
            val mask = MMFrameInfo()
            ImageUtils.decodeMMCVImage(mask, maskPath)
            // A decode that yields no data pointer or a zero size leaves the old texture and flag
            // untouched.
            if (mask.dataPtr != null && mask.width > 0 && mask.height > 0) {
                // An existing texture id is refilled in place, and a new one is created only when
                // there is none.
                if (maskTexture != 0) {
                    maskTexture = TextureHelper.loadDataToTexture(maskTexture, mask)
                } else {
                    maskTexture = TextureHelper.bitmapToTexture(mask)
                }
                bitmapChange = false
            }
        }
        // Each layout clears the old triangle data and then registers three arrays in a fixed
        // order: face vertex coords, frame landmarks, then the template landmarks for that layout.
        // Any other mType skips this, and the previous registration stays.
        if (mType == TYPE_104) {
            clearTris()
            //重新注册mTriLocation并赋值
            registerTriLocation(mFaceParameter!!.pointVertexCoord104!!)
            registerTriLocation(mFaceParameter!!.pointLandMark104!!)
            val landMarksEntity = FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_104)
            registerTriLocation(landMarksEntity!!.landmarks!!)

        } else if (mType == TYPE_137) {
            clearTris()
            registerTriLocation(mFaceParameter!!.pointVertexCoord137!!)
            registerTriLocation(mFaceParameter!!.pointLandMark137!!)
            val landMarksEntity =
                FaceTriangulation.getSourceLandmark(FaceTriangulation.FACE_137)
            registerTriLocation(landMarksEntity!!.landmarks!!)
        }
        // The frame is registered ahead of the mask, in line with the shaders, which read sampler
        // 0 as the base uCb and sampler 1 as the layer uCf.
        clearTextures()
        registerTextureLocation(texture_in)
        registerTextureLocation(maskTexture)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        // Each blend shader outputs mix(uCb, blended, intensity), so at 0.8 the pixel is 20%
        // original frame and 80% blended result.
        GLES20.glUniform1f(mHandleIntensity, mIntensity * BLEND_RATIO)
    }

    override fun destroy() {
        super.destroy()
        // The id is reset to 0 after deletion, so a later draw would decode and create the texture
        // again.
        if (maskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(maskTexture), 0)
            maskTexture = 0
        }
    }

    fun getMaskPath(): String? {
        return maskPath
    }

    fun setLandMarkType(type: String) {
        landmarksType = type
    }

    //------------------ Blend Params
    fun setBlendType(type: String) {
        // An unchanged type returns early, which leaves the initialized flag as it is; a new type
        // clears it.
        if (mBlendType == type) {
            return
        }
        mBlendType = type
        initialized = false
    }

    /**
     * An empty or unmapped key, for example "Screen", is rewritten to Normal, so mBlendType
     * reflects the shader that is actually used.
     */
    override fun getSubFrameShader(): String {
        // Because the fallback writes back into mBlendType, a later setBlendType("Normal") counts
        // as unchanged and returns early.
        if (TextUtils.isEmpty(mBlendType) || !blendFragmentShaderMap.containsKey(mBlendType)) {
            mBlendType = BLEND_KEY_NORMAL
        }
        return blendFragmentShaderMap[mBlendType]!!
    }

    protected val subtractFragmentShader: String by lazy {
        ("precision mediump float;\n"
                + "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0;\n"
                + "uniform sampler2D " + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1;\n"
                + "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "0;\n"
                + "varying vec2 " + OpenGLRenderConstants.VARYING_TEXCOORD + "1;\n"
                + "uniform float " + INTENSITY + ";\n"
                + "void main(){\n"
                + "   vec4 color1 = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "0," + OpenGLRenderConstants.VARYING_TEXCOORD + "0" + ");\n"
                + "   vec4 color2 = texture2D(" + OpenGLRenderConstants.UNIFORM_TEXTUREBASE + "1," + OpenGLRenderConstants.VARYING_TEXCOORD + "1" + ");\n"
                + "   gl_FragColor = mix(vec4(color1.rgb - color2.rgb, color1.a), color1, intensity);\n"
                + "}\n")
    }
    /**
     * The main function reads textureCoordinate0 and textureCoordinate1 by literal name, so it
     * compiles only while they match the varyings declared from BasicProgram.VARYING_TEXCOORD.
     */
    protected val normalFragmentShader: String by lazy {
        ("precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";\n"
                + "uniform float intensity;\n\n"
                + premultiply()
                + unpremultiply()
                + normalBlend()
                + """
                    void main(){
                      vec4 uCb = texture2D(inputImageTexture0, textureCoordinate0);
                      vec4 uCf = texture2D(inputImageTexture1, textureCoordinate1);
                      vec4 blendedColor = normalBlend(uCb, uCf);
                      gl_FragColor = mix(uCb,blendedColor,intensity);
                    }""".trimIndent())
    }
    /**
     * The GLSL function is called multiplyBlend, although the Kotlin helper that emits it is named
     * multiplayBlend; blendBaseAlpha must come before it in the source.
     */
    protected val multiplyFragmentShader: String by lazy {
        ("precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";\n"
                + "uniform float intensity;\n" + "\n"
                + premultiply()
                + unpremultiply()
                + normalBlend()
                + blendBaseAlpha()
                + multiplayBlend()
                + """
                    void main(){
                      vec4 uCb = texture2D(inputImageTexture0, """.trimIndent() + BasicProgram.VARYING_TEXCOORD + 0 + ");\n"
                + "  vec4 uCf = texture2D(inputImageTexture1, " + BasicProgram.VARYING_TEXCOORD + 1 + ");\n"
                + """
                  vec4 blendedColor = multiplyBlend(uCb, uCf);
                  gl_FragColor = mix(uCb,blendedColor,intensity);
                }""".trimIndent())
    }
    /**
     * overlayBlendSingleChannel is emitted before overlayBlend because GLSL requires a function to
     * be declared before it is called.
     */
    protected val overlayFragmentShader: String by lazy {
        ("precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";\n"
                + "uniform float intensity;\n" + "\n"
                + premultiply()
                + unpremultiply()
                + normalBlend()
                + blendBaseAlpha()
                + overlayBlendSingleChannel()
                + overlayBlend() + """
                void main(){
                  vec4 uCb = texture2D(inputImageTexture0, """.trimIndent() + BasicProgram.VARYING_TEXCOORD + 0 + ");\n"
                + "  vec4 uCf = texture2D(inputImageTexture1, " + BasicProgram.VARYING_TEXCOORD + 1 + ");\n" + """
                  vec4 blendedColor = overlayBlend(uCb, uCf);
                  gl_FragColor = mix(uCb,blendedColor,intensity);
                }""".trimIndent())
    }
    /**
     * The helpers are joined with newlines because the soft light helper strings have no trailing
     * newline of their own.
     */
    protected val softLightFragmentShader: String by lazy {
        ("precision highp float;\n"
                + "uniform sampler2D inputImageTexture0;\n"
                + "uniform sampler2D inputImageTexture1;\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 0 + ";\n"
                + "varying vec2 " + BasicProgram.VARYING_TEXCOORD + 1 + ";\n"
                + "uniform float intensity;\n"
                + "\n"
                + premultiply() + "\n"
                + unpremultiply() + "\n"
                + normalBlend() + "\n"
                + blendBaseAlpha() + "\n"
                + softLightBlendSingleChannelD() + "\n"
                + softLightBlendSingleChannel() + "\n"
                + softLightBlend()
                + "\nvoid main(){\n"
                + "  vec4 uCb = texture2D(inputImageTexture0, textureCoordinate0);\n"
                + "  vec4 uCf = texture2D(inputImageTexture1, textureCoordinate1);\n"
                + "  vec4 blendedColor = softLightBlend(uCb, uCf);\n"
                + "  gl_FragColor = mix(uCb,blendedColor,intensity);\n"
                + "}")
    }

    /**
     * Scales rgb by alpha so that compositing can add colors directly.
     */
    private fun premultiply(): String {
        return "vec4 premultiply(vec4 s){\n" +
                "  return vec4(s.rgb * s.a, s.a);\n" +
                "}\n"
    }

    /**
     * The 0.00001 floor keeps a fully transparent pixel from dividing by zero.
     */
    private fun unpremultiply(): String {
        return "vec4 unpremultiply(vec4 s){\n" +
                "  return vec4(s.rgb/max(s.a, 0.00001), s.a);\n" +
                "}\n"
    }

    /**
     * Source-over on premultiplied colors. With cb=(0.2,0.4,0.6,1) and cs=(1,0,0,0.5),
     * src=(0.5,0,0,0.5), the result is src+dst*0.5=(0.6,0.2,0.3,1), which unpremultiplies to
     * (0.6,0.2,0.3,1).
     */
    private fun normalBlend(): String {
        return "vec4 normalBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 dst = premultiply(cb);\n" +
                "  vec4 src = premultiply(cs);\n" +
                "  return unpremultiply(src + dst * (1.0 - src.a));\n" +
                "}\n"
    }

    // ------------------ shaders
    private fun blendBaseAlpha(): String {
        // Where the base is opaque (cb.a=1), cr.rgb is the clamped blend result b, and where it is
        // transparent, cr.rgb is the plain layer color. cr then keeps the layer alpha and is
        // composited over the base.
        return "vec4 blendBaseAlpha(vec4 cb, vec4 cs, vec4 b){\n" +
                "  vec4 cr = vec4((1.0 - cb.a) * cs.rgb + cb.a * clamp(b.rgb, vec3(0.0), vec3(1.0)), cs.a);\n" +
                "  return normalBlend(cb, cr);\n" +
                "}\n"
    }

    /**
     * Channel product, for example 0.5*0.6=0.3, clamped to [0,1] before the alpha handling.
     */
    private fun multiplayBlend(): String {
        return "vec4 multiplyBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 B = clamp(vec4(cb.rgb * cs.rgb, cs.a), vec4(0), vec4(1));\n" +
                "  return blendBaseAlpha(cb, cs, B);\n" +
                "}\n"
    }

    /**
     * The base channel picks the branch: b=0.25, s=0.6 gives 2*0.6*0.25=0.3, while b=0.75, s=0.6
     * gives 1-2*0.25*0.4=0.8.
     */
    private fun overlayBlendSingleChannel(): String {
        return "float overlayBlendSingleChannel(float b, float s){\n" +
                "  return b < 0.5 ? (2.0 * s * b) : (1.0 - 2.0 * (1.0 - b) * (1.0 - s));\n" +
                "}\n"
    }

    /**
     * The three color channels are blended separately, and the layer alpha is carried into b.
     */
    private fun overlayBlend(): String {
        return "\nvec4 overlayBlend(vec4 cb, vec4 cs){\n" +
                "  vec4 b = vec4(overlayBlendSingleChannel(cb.r, cs.r), overlayBlendSingleChannel(cb.g, cs.g), overlayBlendSingleChannel(cb.b, cs.b), cs.a);\n" +
                "  return blendBaseAlpha(cb, cs, b);\n" +
                "}\n"
    }

    /**
     * The two branches meet at b=0.25: ((4-12)*0.25+4)*0.25=0.5, which equals sqrt(0.25).
     */
    private fun softLightBlendSingleChannelD(): String {

        return "float softLightBlendSingleChannelD(float b) {\n" +
                "        return b <= 0.25? (((16.0 * b - 12.0) * b + 4.0) * b): sqrt(b);\n" +
                "}"
    }

    /**
     * A layer value below 0.5 darkens: b=0.5, s=0.25 gives 0.5-0.5*0.5*0.5=0.375. Otherwise it
     * lightens toward D(b): b=0.5, s=0.75 gives 0.5+0.5*(0.7071-0.5)≈0.604.
     */
    private fun softLightBlendSingleChannel(): String {
        return "float softLightBlendSingleChannel(float b, float s) {\n" +
                "        return s < 0.5? (b - (1.0 - 2.0 * s) * b * (1.0 - b)) : (b + (2.0 * s - 1.0) * (softLightBlendSingleChannelD(b) - b));\n" +
                "    }"
    }

    /**
     * Same per-channel pattern as overlay, passed through blendBaseAlpha with the layer alpha.
     */
    private fun softLightBlend(): String {
        return "vec4 softLightBlend(vec4 Cb, vec4 Cs) {\n" +
                "        vec4 B = vec4(softLightBlendSingleChannel(Cb.r, Cs.r), softLightBlendSingleChannel(Cb.g, Cs.g), softLightBlendSingleChannel(Cb.b, Cs.b), Cs.a);\n" +
                "        return blendBaseAlpha(Cb, Cs, B);\n" +
                "}"
    }

    /**
     * TYPE_104 and TYPE_137 are the values of mType that choose which face point arrays are
     * registered; the blend keys are the strings setBlendType accepts.
     */
    companion object {
        val TYPE_104 = 0
        val TYPE_137 = 1
        private val BLEND_KEY_NORMAL = "Normal"
        private const val BLEND_KEY_DARKEN = "Darken"
        private val BLEND_KEY_MULTIPLY = "Multiply"
        private const val BLEND_KEY_COLOR_BURN = "ColorBurn"
        private const val BLEND_KEY_LINEARBURN = "LinearBurn"
        private const val BLEND_KEY_LIGHTEN = "Lighten"
        private const val BLEND_KEY_SCREEN_BLEND = "Screen"
        private const val BLEND_KEY_COLOR_DODGE = "ColorDodge"
        private val BLEND_KEY_OVERLAY = "Overlay"
        private val BLEND_KEY_SOFT_LIGHT = "SoftLight"
        private const val BLEND_KEY_HARDLIGHT = "HardLight"
        private const val BLEND_KEY_DIFFERENCE = "Difference"
        private const val BLEND_KEY_EXCLUSION = "Exclusion"
        private const val BLEND_KEY_SUBTRACT = "Subtract"
        private const val BLEND_KEY_DIVIDE = "Divide"
        private const val BLEND_KEY_MASK = "Mask"
        private const val BLEND_KEY_ADD = "Add"
        private const val BLEND_KEY_HUE = "Hue"
        private const val BLEND_KEY_LUMINOSITY = "Luminosity"
        private const val BLEND_KEY_SATURATION = "Saturation"
        private const val BLEND_KEY_COLOR = "Color"
        private const val BLEND_KEY_SOURCE_OVER = "SourceOver"
        private val INTENSITY = "intensity"
    }

    /**
     * Runs after the lazy properties are declared, so reading them here builds all four shader
     * strings when the object is constructed.
     */
    init {
        blendFragmentShaderMap[BLEND_KEY_MULTIPLY] = multiplyFragmentShader
        blendFragmentShaderMap[BLEND_KEY_NORMAL] = normalFragmentShader
        blendFragmentShaderMap[BLEND_KEY_OVERLAY] = overlayFragmentShader
        blendFragmentShaderMap[BLEND_KEY_SOFT_LIGHT] = softLightFragmentShader
    }
}
