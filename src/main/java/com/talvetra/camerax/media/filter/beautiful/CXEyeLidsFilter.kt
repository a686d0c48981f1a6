/*
 * Draws an eyelid makeup overlay over each detected face after the base pass has run.
 * newTextureReady reloads the mask layer whenever it is missing or incomplete. The first draw
 * decodes its first resource image once into a cached GL texture. For each face, drawEyeLids then
 * runs a FaceBlendProgram with that face's eyelid level, the layer's blend mode, three triangle
 * arrays from faceArray137, the input texture and the mask. destroy releases the program and the
 * cached texture.
 */
package com.talvetra.camerax.media.filter.beautiful

import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.FaceTriangulation
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.entity.MakeupLayer
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.program.FaceBlendProgram
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.d.b_2

class CXEyeLidsFilter : a_2() {

    /**
     * The !! calls make construction throw if the FACE_104 triangulation entity or its index list
     * is null.
     */
    private val mEyeLidsProgram: FaceBlendProgram = FaceBlendProgram(FaceTriangulation.getFaceTriangulationEntity(
            FaceTriangulation.FACE_104)!!.indexes!!, FaceBlendProgram.TYPE_137)

    /**
     * Zero means no mask texture yet. drawEyeLids fills it on first use, and destroy sets it back
     * to zero.
     */
    private var mMaskTexture = 0
    private var resource: MakeupLayer? = null
    private var faceParameters: Collection<FaceParameter>? = null

    override fun drawSub() {
        super.drawSub()
        drawEyeLids()
    }

    private fun drawEyeLids() {
        val faceParameter = faceParameters ?: return
        if (faceParameter.isEmpty()) {
            return
        }
        // This needs newTextureReady to have assigned resource first; if it is still null, this
        // line throws.
        val maskData = resource!!
        val maskParameters = maskData.metaData ?: return
        if (TextUtils.isEmpty(maskData.path)) {
            return
        }

        val resources = maskParameters.resourceNames
        if (resources == null || resources.isEmpty()) {
            return
        }
        if (mMaskTexture == 0) {
            val mmFrameInfo = MMFrameInfo()
            // The file name is the layer path with the first resource name appended directly, with
            // no separator added.
            ImageUtils.decodeMMCVImage(mmFrameInfo, "${maskData.path}${resources[0]}")
            mMaskTexture = TextureHelper.bitmapToTexture(mmFrameInfo)
        }

        // Each face gets its own pass, and triangles and textures are cleared first so one face's
        // data does not carry into the next. Two faces give two drawFrame calls, each with its own
        // eyelid level.
        faceParameter.forEach {
            mEyeLidsProgram.setValue(it.xCameraWarpLevelParams.eye_lids)
            // A layer without parameters or blendMode throws here.
            mEyeLidsProgram.setBlendType(maskParameters.parameters!!.blendMode!!)
            mEyeLidsProgram.clearTris()
            mEyeLidsProgram.registerTriLocation(it.faceArray137!![0])
            mEyeLidsProgram.registerTriLocation(it.faceArray137!![1])
            mEyeLidsProgram.registerTriLocation(it.faceArray137!![2])
            mEyeLidsProgram.clearTextures()
            // The input texture is registered before the mask, and they are kept in that order.
            mEyeLidsProgram.registerTextureLocation(texture_in)
            mEyeLidsProgram.registerTextureLocation(mMaskTexture)
            mEyeLidsProgram.drawFrame()
        }
    }

    /**
     * Keeps the caller's collection as it is; null or empty makes drawEyeLids draw nothing.
     */
    fun setFaceParameter(faceParameter: Collection<FaceParameter>?) {
        faceParameters = faceParameter
    }

    override fun newTextureReady(textureId: Int, source: b_2?, updated: Boolean) {
        // 资源缺失或不完整时重新加载
        if (resource == null || TextUtils.isEmpty(resource!!.path) ||
                resource!!.metaData?.resourceNames == null ||
                resource!!.metaData!!.resourceNames!!.isEmpty()) {
            // Because the same condition is checked on every frame, a load that leaves the layer
            // incomplete is simply tried again on the next frame.
            resource = FilterResourceLoadHelper.loadEyeLidsResource()
        }
        // The resource check runs before this call, so the layer is in place before the parent
        // handles the frame.
        super.newTextureReady(textureId, source, updated)
    }

    override fun destroy() {
        super.destroy()
        mEyeLidsProgram.destroy()
        // The check skips deleting texture name zero. Setting it back to zero lets a later draw
        // decode the mask again.
        if (mMaskTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mMaskTexture), 0)
            mMaskTexture = 0
        }

    }
}
