/*
 * Applies a color lookup table to each incoming frame. The shader reads the frame from input 0 and
 * a 512x512 square LUT from input 1, then blends the result by the intensity uniform.
 * setLookupPath only marks the lookup as stale. The next newTextureReady call decodes the image
 * into a GL texture, so it runs where GL calls are valid. initShaderHandles fetches the intensity
 * location, and passShaderValues uploads it on each pass.
 */
package com.talvetra.camerax.media.filter

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.filter.basic.IntensityInterface
import com.talvetra.camerax.media.filter.video.FilterMethodHelper
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

class CXLookupFilter : d_2(2), IntensityInterface {
    private var lookupTexture = 0
    private var texturePath = ""
    private var handleIntensity = 0
    /**
     * Set by setLookupPath and cleared only after the lookup texture has been rebuilt.
     */
    private var isChanged = false

    /**
     * Volatile so that a value written by setValue from another thread is seen by
     * passShaderValues.
     */
    @Volatile
    private var intensity = 1f

    fun setLookupPath(path: String) {
        this.texturePath = path
        this.isChanged = true
    }

    override fun destroy() {
        super.destroy()
        // Zero means no texture was created, so there is nothing to delete.
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(lookupTexture), 0)
            lookupTexture = 0
        }
    }

    override fun setValue(intensity: Float) {
        this.intensity = intensity
    }

    override fun initShaderHandles() {
        super.initShaderHandles()
        this.handleIntensity = GLES20.glGetUniformLocation(programHandle,
                UNIFORM_INTENSITY)
    }

    override fun passShaderValues() {
        super.passShaderValues()
        GLES20.glUniform1f(handleIntensity, intensity)
    }

    override fun getFragmentShader(): String =
            """precision lowp float;
uniform sampler2D inputImageTexture0;
uniform sampler2D inputImageTexture1;
uniform float $UNIFORM_INTENSITY;
uniform int $UNIFORM_HAS_MASK;
varying vec2 textureCoordinate;
${FilterMethodHelper.colorLookup2DSquareLUT()}void main(){
   vec4 color = texture2D(inputImageTexture0,textureCoordinate);
   vec4 result = colorLookup2DSquareLUT(color, 64, $UNIFORM_INTENSITY, inputImageTexture1, 512.0, 512.0);
  gl_FragColor = result;
}
"""

    override fun newTextureReady(textureId: Int, source: b_2, newData: Boolean) {
        // The source feeds input 0; this filter itself feeds the lookup texture as input 1.
        if (filterLocations.size < 2 || source != filterLocations[0]) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this, 1)
        }
        // With an empty path nothing is decoded, and lookupTexture keeps its current value, which
        // may be 0.
        if (!TextUtils.isEmpty(texturePath)) {
            if (lookupTexture == 0 || isChanged) {
                val frameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(frameInfo, texturePath)
                // The old texture is deleted before its handle is overwritten, so it is not
                // leaked.
                if (lookupTexture != 0) {
                    GLES20.glDeleteTextures(1, intArrayOf(lookupTexture), 0)
                }
                lookupTexture = TextureHelper.bitmapToTexture(frameInfo)
                isChanged = false
            }
        }
        // Received inputs are cleared, then the lookup is delivered before the source frame.
        texturesReceived.clear()
        super.newTextureReady(lookupTexture, this, newData)
        super.newTextureReady(textureId, source, newData)
    }

    companion object {
        val UNIFORM_INTENSITY = "intensity"
        val UNIFORM_HAS_MASK = "hasMask"
    }
}
