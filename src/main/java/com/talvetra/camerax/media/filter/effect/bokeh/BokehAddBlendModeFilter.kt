/*
 * Draws an animated eye shadow overlay onto every detected face, after the superclass has drawn
 * its own output. initSource must succeed first, because it sets the overlay frame directory and
 * the mask file. Each drawSub then loads one of 20 numbered PNG frames into a reused texture and
 * loads the mask once. It passes both textures, together with the incoming texture, to an
 * AddBlendModeProgram for each face. destroy frees both textures.
 */
package com.talvetra.camerax.media.filter.effect.bokeh

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.config.StateManager
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.foundation.device.FileUtils
import com.talvetra.foundation.device.GeometryUtils
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class BokehAddBlendModeFilter : a_2() {

    private val mAddBlendModeProgram by lazy { AddBlendModeProgram() }
    private var mEyeShadowTexture = 0
    private var mMaskTexture = 0
    private var mEyeShadowPath = ""
    private var mMaskPath = ""
    /**
     * Assigned from outside; nothing is drawn while it is null or empty.
     */
    var faceParameters: Collection<FaceParameter>? = null
    /**
     * When true, the frame index is read back from StateManager instead of advancing, so the
     * overlay freezes on the last frame shown.
     */
    var lock: Boolean = false
    private var mIndex: Int = 0

    /**
     * Returns false when the eyeshadow directory is missing. Otherwise it returns whether the mask
     * file exists, which requires the resource list to have exactly three entries and uses the
     * third. An empty mask path also makes drawing skip.
     */
    fun initSource(path: String): Boolean {
        mEyeShadowPath = path + "eyeshadow/"
        if (!FileUtils.exists(mEyeShadowPath)) {
            return false
        }

        val paths = FilterResourceLoadHelper.loadLipStickResource()
        mMaskPath = if (paths.isNotEmpty() && paths.size == 3) paths[2] else ""
        return FileUtils.exists(mMaskPath)
    }

    /**
     * The overlay pass runs after super.drawSub, so it draws over whatever the base filter
     * produced.
     */
    override fun drawSub() {
        super.drawSub()
        drawBokehAddBlendMode()
    }

    private fun drawBokehAddBlendMode() {
        var faceParameters = faceParameters ?: return
        if (faceParameters.isEmpty()) {
            return
        }
        if (TextUtils.isEmpty(mEyeShadowPath) || TextUtils.isEmpty(mMaskPath)) {
            return
        }
        var info = MMFrameInfo();
        if (lock) {
            ImageUtils.decodeMMCVImage(info, "$mEyeShadowPath${StateManager.Recorder.instance.eyeShadowIndex % 20}.png")
        } else {
            // cycle through the 20 eye shadow frames
            ImageUtils.decodeMMCVImage(info, "$mEyeShadowPath${++mIndex % 20}.png")
            StateManager.Recorder.instance.eyeShadowIndex = mIndex
        }


        // Each frame's pixels are loaded into one texture id instead of allocating a new texture
        // every draw.
        if (mEyeShadowTexture != 0) {
            TextureHelper.loadDataToTexture(mEyeShadowTexture, info)
        } else {
            mEyeShadowTexture = TextureHelper.bitmapToTexture(info)
        }
        // The mask is decoded only once; it is reloaded only after destroy has reset the id to 0.
        if (mMaskTexture == 0) {
            var info = MMFrameInfo();
            ImageUtils.decodeMMCVImage(info, mMaskPath)
            mMaskTexture = TextureHelper.bitmapToTexture(info)
        }
        val size = faceParameters.size
        for (i in 0 until size) {
            var lmsArray137: FloatArray? = faceParameters.elementAt(i).landMark137
            // Faces without landmark data are skipped, so the other faces are still drawn.
            if (lmsArray137 == null || lmsArray137.isEmpty()) {
                continue
            }

            val lefBrowRight = PointF(lmsArray137[42], lmsArray137[179])
            val lefBrowLeft = PointF(lmsArray137[29], lmsArray137[166])
            val rightBrowRight = PointF(lmsArray137[60], lmsArray137[197])
            val rightBrowLeft = PointF(lmsArray137[52], lmsArray137[189])
            GeometryUtils.distance(lefBrowRight, lefBrowLeft)
            GeometryUtils.distance(rightBrowRight, rightBrowLeft)

            var faceArray137 = faceParameters.elementAt(i).faceArray137
            var teethArray137 = faceParameters.elementAt(i).teethArray137!!
            // The texture order must match the program's samplers: 0 is the incoming image, 1 is
            // the eye shadow frame, and 2 is the mask.
            mAddBlendModeProgram.drawFrame(
                    arrayOf(faceArray137!![0], faceArray137[1], faceArray137[2], teethArray137[2]),
                    arrayOf(texture_in, mEyeShadowTexture, mMaskTexture)
            )
        }
    }


    override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
        super.newTextureReady(texture, source, newData)
    }

    /**
     * The ids are reset to 0 so that a later draw recreates the textures instead of writing to
     * deleted ones.
     */
    override fun destroy() {
        super.destroy()

        if (mEyeShadowTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mEyeShadowTexture), 0)
            mEyeShadowTexture = 0
        }
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }
    }
}
