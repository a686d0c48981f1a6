/*
 * Blends a source frame with a texture made from a mask bitmap. setBlendBitmap stores the bitmap
 * under lockObject and marks it changed. newTextureReady uploads the bitmap as a GL texture on
 * first use or after a change, then passes the mask texture and the source texture to the
 * superclass. Because it calls GLES20, it needs a current GL context. destroy deletes the uploaded
 * mask texture.
 */
package com.talvetra.camerax.media.filter

import android.graphics.Bitmap
import android.opengl.GLES20
import project.android.imageprocessing.b.d_2
import project.android.imageprocessing.d.b_2

class GraffitiMosaicBlendFilter : d_2(2) {

    /**
     * GL texture name of the uploaded mask. Zero means nothing is uploaded yet; this both triggers
     * the upload and makes destroy skip the delete.
     */
    private var mask_texture: Int = 0

    private var maskBitmap: Bitmap? = null

    private var hasBitmap = false
    private var bitMapChanged = false

    override fun getFragmentShader(): String {
        return GraffitiMosaicComposeFilterFrageShader
    }

    /**
     * 传递贴纸bitmap
     * 需要保证不被滤镜修改其它线程
     *
     * @param maskMap 涂鸦图
     */
    fun setBlendBitmap(maskMap: Bitmap) {
        synchronized(lockObject) {
            maskBitmap = maskMap
            bitMapChanged = true
        }
    }

    override fun newTextureReady(texture: Int, source: b_2, newData: Boolean) {
        // Slot 0 is bound to the current source and slot 1 to this filter itself, which is how the
        // mask texture is told apart. The slots are reset only when fewer than two are registered
        // or the source has changed.
        if (filterLocations.size < 2 || source != filterLocations[0]) {
            clearRegisteredFilterLocations()
            registerFilterLocation(source, 0)
            registerFilterLocation(this, 1)
        }
        /**
         * 新bitmap才生成新的水印纹理
         */
        if (mask_texture == 0 || bitMapChanged) {
            // The old texture is deleted before the new upload. On the first call the name is 0,
            // which glDeleteTextures silently ignores.
            GLES20.glDeleteTextures(1, intArrayOf(mask_texture), 0)
            mask_texture = project.android.imageprocessing.c.b_2.a(maskBitmap)
            bitMapChanged = false
        }
        // The mask is reported as coming from this filter so that it lands in slot 1. The source
        // frame follows in slot 0.
        super.newTextureReady(mask_texture, this, newData)
        super.newTextureReady(texture, source, newData)
    }

    override fun destroy() {
        super.destroy()
        if (mask_texture != 0) {
            val locText = IntArray(1)
            locText[0] = mask_texture
            GLES20.glDeleteTextures(1, locText, 0)
            mask_texture = 0
        }
    }

    companion object {
        /**
         * canvasImage is sampled with y flipped; for example, textureCoordinate (0.3, 0.2) reads
         * the mask at (0.3, 0.8). Where the mask alpha is above 0, the original frame pixel is
         * output; elsewhere the mask texel is output.
         */
        private const val GraffitiMosaicComposeFilterFrageShader = " precision lowp float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "uniform sampler2D inputImageTexture1;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                " void main() {\n" +
                "  vec2 textCood = textureCoordinate;" +
                "  vec2 textCanvas = vec2(textCood.x,1.0 - textCood.y);" +
                "     vec4 originalImage = texture2D(inputImageTexture0, textCood);\n" +
                "     vec4 canvasImage = texture2D(inputImageTexture1,textCanvas);\n" +
                "     \n" +
                "     if (canvasImage.a > 0.0) {\n" +
                "         gl_FragColor = originalImage;\n" +
                "     } else {\n" +
                "         gl_FragColor = canvasImage;\n" +
                "     }\n" +
                " }\n"
    }
}
