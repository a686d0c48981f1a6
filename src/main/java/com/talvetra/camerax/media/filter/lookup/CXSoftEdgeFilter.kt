/*
 * Lays a second texture over the first with a normal blend, then mixes that result back toward the
 * first texture by an intensity. The intensity location is found in initShaderHandles and sent on
 * each pass from mIntensity, so a new value takes effect on the next pass.
 */
package com.talvetra.camerax.media.filter.lookup

import android.opengl.GLES20
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import project.android.imageprocessing.b.d_2

/**
 *  @desc： 边缘调和滤镜
 */
class CXSoftEdgeFilter : d_2(2){
    /**
     * 0 leaves the first texture unchanged and 1 gives the full blend, so 0.28 keeps 72% of the
     * base.
     */
    var mIntensity:Float=0.28f
    private var mHandleIntensity:Int=0

    override fun initShaderHandles() {
        super.initShaderHandles()
        mHandleIntensity=GLES20.glGetUniformLocation(programHandle, UNIFORM_INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(mHandleIntensity,mIntensity)
    }


    /**
     * The helper functions are pasted in before main so that normalBlend is defined where main
     * calls it. inputImageTexture0 is the base and inputImageTexture1 is the layer.
     */
    override fun getFragmentShader(): String {
        return "precision highp float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform float intensity;\n" +
            FilterMethodHelper.unpremultiply()+"\n"+FilterMethodHelper.premultiply()+"\n"+FilterMethodHelper.normalBlend()+"\n"+
            "void main() {\n" +
            "    vec4 uCb = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "    vec4 uCf = texture2D(inputImageTexture1, textureCoordinate);\n" +
            "    vec4 blendedColor = normalBlend(uCb, uCf);\n" +
            "    gl_FragColor = mix(uCb, blendedColor, intensity);\n" +
            "}\n"

    }

    companion object {
        //颜色混合比例
        val UNIFORM_INTENSITY = "intensity"
    }
   

}
