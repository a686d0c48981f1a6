/*
 * Draws a pupil image over each eye of a detected face, using two extra GL programs: one for the
 * left eye and one for the right. setMMCVInfo records scale ratios from detection-frame landmark
 * coordinates to preview pixels. changeImage sets the lookup image and flags it for reload, and
 * newTextureReady loads the resource path list and fills the pupil image path. On each program
 * pass, initTexture turns the image paths into GL textures, then drawLeftEye or drawRightEye
 * builds a square around that eye and registers its vertex arrays and four textures. Drawing
 * happens only while faceParameter holds a pupil makeup layer with a positive value.
 */
package com.talvetra.camerax.media.filter.makeup.normal

import android.graphics.PointF
import android.opengl.GLES20
import android.text.TextUtils
import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.core.glcore.cv.MMFrameInfo
import com.core.glcore.util.ImageUtils
import com.talvetra.camerax.media.constants.MakeupStyle
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.FilterResourceLoadHelper
import com.talvetra.camerax.media.filter.basic.BasicProgram
import com.talvetra.camerax.media.filter.basic.BasicProgramFilter
import com.talvetra.camerax.media.filter.program.PupilProgram
import com.dorviria.mcamera.util.TextureHelper
import project.android.imageprocessing.d.b_2

/**
 * @ClassName:      PupilFilter
 * @Description:    Pupil makeup filter drawn over both eyes
 */
class PupilFilter : BasicProgramFilter(), FaceDetectInterface {

    /**
     * One program per eye; programPassShaderValues tells them apart by identity, so each must stay
     * a distinct instance.
     */
    private val mLeftPupilProgram = PupilProgram()
    private val mRightPupilProgram = PupilProgram()
    /**
     * Multiplies landmark coordinates into preview pixels; both ratios stay 0 until setMMCVInfo
     * gets non-null info, and every computed eye point then collapses to the origin.
     */
    private var ratioWidth = 0f
    private var ratioHeight = 0f
    private var mmcvInfo: MMCVInfo? = null

    private var mPaths: List<String>? = null
    private var mLookupPath = ""
    private var mPupilPath = ""

    /**
     * GL texture ids, where 0 means not yet created; destroy resets them to 0.
     */
    private var mLookupTexture = 0
    private var mPupilTexture = 0
    /**
     * When true, initTexture decodes the lookup image again even if its texture already exists.
     */
    private var changeLookup = false

    /**
     * Key of this filter's entry in faceParameter's makeup layers.
     */
    val key = MakeupStyle.MAKEUP_TYPE_PUPIL

    var faceParameter: FaceParameter? = null
    var pupilValue: b_2? = null
    var eyeBlurFilter: b_2? = null

    /**
     * Both programs draw four vertices as a triangle strip, which is why each eye's arrays list
     * corners as top-left, bottom-left, top-right, bottom-right.
     */
    init {
        mLeftPupilProgram.setDrawType(GLES20.GL_TRIANGLE_STRIP)
        mRightPupilProgram.setDrawType(GLES20.GL_TRIANGLE_STRIP)
        addProgram(mLeftPupilProgram)
        addProgram(mRightPupilProgram)
    }

    /**
     * Deletes only ids that are non-zero and zeroes them, so a second destroy deletes nothing
     * twice.
     */
    override fun destroy() {
        super.destroy()
        if (mLookupTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mLookupTexture), 0)
            mLookupTexture = 0
        }
        if (mPupilTexture != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(mPupilTexture), 0)
            mPupilTexture = 0
        }
        mmcvInfo = null
    }

    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
        this.mmcvInfo = mmcvInfo
        if (mmcvInfo == null) {
            return
        }
        // Gives 0 for 0 or 180 degrees and 1 for 90 or 270 (270/90 = 3, 3 % 2 = 1), which swaps
        // the axes; a negative restoreDegree such as -90 gives -1, matches neither branch and
        // keeps the old ratios. Example: previewWidth 720 over width 360 gives ratioWidth 2.
        val degree = mmcvInfo.restoreDegree / 90 % 2
        when (degree) {
            0 -> {
                ratioWidth = mmcvInfo.previewWidth.toFloat() / mmcvInfo.width.toFloat()
                ratioHeight = mmcvInfo.previewHeight.toFloat() / mmcvInfo.height.toFloat()
            }
            1 -> {
                ratioWidth = mmcvInfo.previewHeight.toFloat() / mmcvInfo.height.toFloat()
                ratioHeight = mmcvInfo.previewWidth.toFloat() / mmcvInfo.width.toFloat()
            }
        }
    }

    /**
     * Takes effect on the next program pass, when initTexture reloads the lookup texture from this
     * path.
     */
    fun changeImage(path: String) {
        mLookupPath = path
        // The pupil image is the first loaded resource path. mPaths is filled only in
        // newTextureReady, which sets mPupilPath then if this ran before the first frame.
        mPupilPath = if (mPaths != null && mPaths!!.isNotEmpty()) mPaths!![0] else ""
        changeLookup = true
    }

    /**
     * Passes the same strength to both eyes.
     */
    fun changePupilValue(pupilValue: Float) {
        mLeftPupilProgram.setValue(pupilValue)
        mRightPupilProgram.setValue(pupilValue)
    }

    /**
     * Returns false when there is no faceParameter, no pupil layer, a null layer, or a layer value
     * of zero or less.
     */
    override fun isDrawProgram(): Boolean {
        if (faceParameter == null || !faceParameter!!.makeUp.layers.containsKey(key)) {
            return false
        }
        return !(faceParameter!!.makeUp.layers[key] == null || faceParameter!!.makeUp.layers[key]!!.value <= 0)
    }

    /**
     * Textures are prepared before either eye registers them, so both programs see the same ids
     * within a frame.
     */
    override fun programPassShaderValues(program: BasicProgram, vertexCount: Int) {
        initTexture()
        when (program) {
            mLeftPupilProgram -> {
                drawLeftEye()
            }
            mRightPupilProgram -> {
                drawRightEye()
            }
            else -> {
            }
        }
    }

    /**
     * Per-corner UVs for the left eye's square, in the strip's corner order.
     */
    var textureCoordinateLeft: FloatArray =
        floatArrayOf(0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f)

    /**
     * Same corners as the left array but with u and v swapped, e.g. the second vertex gets (0,1)
     * instead of (1,0).
     */
    var textureCoordinateRight: FloatArray =
        floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f)

    /**
     * Returns early, registering nothing, when landMark137 is null.
     */
    private fun drawLeftEye() {
        mLeftPupilProgram.setEyeClosed(false)
        mLeftPupilProgram.setLeftEye(true)
        val landmark137 = faceParameter!!.landMark137 ?: return
        // x of landmark i is at index i, its y at index i + 137
        val leftEyeCenter = PointF(
            landmark137[87] * ratioWidth,
            landmark137[224] * ratioHeight
        )

        // Half the side of the drawn square: the scaled distance between landmarks 88 and 96,
        // divided by 3.6; for example, 72 px gives 20, so the square is 40 px wide.
        val pupilDistance = Math.hypot(
            ((landmark137[96] - landmark137[88]) * ratioWidth).toDouble(),
            ((landmark137[233] - landmark137[225]) * ratioHeight).toDouble()
        ).toFloat() / 3.6f

        // In image coordinates y grows downward, so point180 is top-left, point90 bottom-left,
        // point270 top-right and point0 bottom-right.
        val point0 = PointF(leftEyeCenter.x + pupilDistance, leftEyeCenter.y + pupilDistance)
        val point90 = PointF(leftEyeCenter.x - pupilDistance, leftEyeCenter.y + pupilDistance)
        val point180 = PointF(leftEyeCenter.x - pupilDistance, leftEyeCenter.y - pupilDistance)
        val point270 = PointF(leftEyeCenter.x + pupilDistance, leftEyeCenter.y - pupilDistance)

        val tris = FloatArray(8)
        // Maps pixels to clip space with y flipped; for example, with width 720 and height 1280, x
        // 540 gives 0.5 and y 320 gives 1 - 0.5 = 0.5.
        tris[0] = 2 * point180.x / width - 1
        tris[1] = (1.0 - point180.y / height * 2).toFloat()
        tris[2] = 2 * point90.x / width - 1
        tris[3] = (1.0 - point90.y / height * 2).toFloat()
        tris[4] = 2 * point270.x / width - 1
        tris[5] = (1.0 - point270.y / height * 2).toFloat()
        tris[6] = 2 * point0.x / width - 1
        tris[7] = (1.0 - point0.y / height * 2).toFloat()

        // The same corners normalized to 0..1 with y flipped, e.g. x 540 of 720 gives 0.75; these
        // sample the input frame under the eye.
        val leftPupilRealCoordinates = FloatArray(8)
        leftPupilRealCoordinates[0] = point180.x / width
        leftPupilRealCoordinates[1] = (1.0 - point180.y / height).toFloat()
        leftPupilRealCoordinates[2] = point90.x / width
        leftPupilRealCoordinates[3] = (1.0 - point90.y / height).toFloat()
        leftPupilRealCoordinates[4] = point270.x / width
        leftPupilRealCoordinates[5] = (1.0 - point270.y / height).toFloat()
        leftPupilRealCoordinates[6] = point0.x / width
        leftPupilRealCoordinates[7] = (1.0 - point0.y / height).toFloat()

        // Clearing first stops the previous frame's arrays from piling up; the registration order
        // (clip positions, frame coordinates, UVs) and the texture order below are the slot order
        // PupilProgram reads.
        mLeftPupilProgram.clearTris()
        mLeftPupilProgram.registerTriLocation(tris)

        mLeftPupilProgram.registerTriLocation(leftPupilRealCoordinates)
        mLeftPupilProgram.registerTriLocation(textureCoordinateLeft)
        mLeftPupilProgram.clearTextures()
        mLeftPupilProgram.registerTextureLocation(texture_in)
        mLeftPupilProgram.registerTextureLocation(mLookupTexture)
        // Throws if pupilValue was never assigned.
        mLeftPupilProgram.registerTextureLocation(pupilValue!!.textOutID)
        mLeftPupilProgram.registerTextureLocation(mPupilTexture)
    }

    /**
     * Mirrors drawLeftEye, using landmarks 104/241 for the center, 105 and 113 for the eye width,
     * and the right-eye UV array.
     */
    private fun drawRightEye() {
        mRightPupilProgram.setEyeClosed(false)
        mRightPupilProgram.setLeftEye(false)
        val landmark137 = faceParameter!!.landMark137 ?: return

        val rightEyeCenter = PointF(
            landmark137[104] * ratioWidth,
            landmark137[241] * ratioHeight
        )

        // The subtraction order differs from the left eye, but hypot ignores sign, so the size
        // comes out the same.
        val pupilDistance = Math.hypot(
            ((landmark137[105] - landmark137[113]) * ratioWidth).toDouble(),
            ((landmark137[242] - landmark137[250]) * ratioHeight).toDouble()
        ).toFloat() / 3.6f

        val point0 = PointF(rightEyeCenter.x + pupilDistance, rightEyeCenter.y + pupilDistance)
        val point90 = PointF(rightEyeCenter.x - pupilDistance, rightEyeCenter.y + pupilDistance)
        val point180 = PointF(rightEyeCenter.x - pupilDistance, rightEyeCenter.y - pupilDistance)
        val point270 = PointF(rightEyeCenter.x + pupilDistance, rightEyeCenter.y - pupilDistance)

        val tris = FloatArray(8)
        tris[0] = 2 * point180.x / width - 1
        tris[1] = (1.0 - point180.y / height * 2).toFloat()
        tris[2] = 2 * point90.x / width - 1
        tris[3] = (1.0 - point90.y / height * 2).toFloat()
        tris[4] = 2 * point270.x / width - 1
        tris[5] = (1.0 - point270.y / height * 2).toFloat()
        tris[6] = 2 * point0.x / width - 1
        tris[7] = (1.0 - point0.y / height * 2).toFloat()

        val rightPupilRealCoordinates = FloatArray(8)
        rightPupilRealCoordinates[0] = point180.x / width
        rightPupilRealCoordinates[1] = (1.0 - point180.y / height).toFloat()
        rightPupilRealCoordinates[2] = point90.x / width
        rightPupilRealCoordinates[3] = (1.0 - point90.y / height).toFloat()
        rightPupilRealCoordinates[4] = point270.x / width
        rightPupilRealCoordinates[5] = (1.0 - point270.y / height).toFloat()
        rightPupilRealCoordinates[6] = point0.x / width
        rightPupilRealCoordinates[7] = (1.0 - point0.y / height).toFloat()

        mRightPupilProgram.clearTris()
        mRightPupilProgram.registerTriLocation(tris)

        mRightPupilProgram.registerTriLocation(rightPupilRealCoordinates)
        mRightPupilProgram.registerTriLocation(textureCoordinateRight)
        mRightPupilProgram.clearTextures()
        mRightPupilProgram.registerTextureLocation(texture_in)
        mRightPupilProgram.registerTextureLocation(mLookupTexture)
        mRightPupilProgram.registerTextureLocation(pupilValue!!.textOutID)
        mRightPupilProgram.registerTextureLocation(mPupilTexture)
    }

    /**
     * The lookup texture is rebuilt when it is missing or changeLookup is set, reusing an existing
     * id through loadDataToTexture; its pixel size goes to both programs. The pupil texture is
     * created only while its id is 0.
     */
    private fun initTexture() {
        if (!TextUtils.isEmpty(mLookupPath)) {
            if (mLookupTexture == 0 || changeLookup) {
                val frameInfo = MMFrameInfo()
                ImageUtils.decodeMMCVImage(frameInfo, mLookupPath)
                if (mLookupTexture != 0) {
                    TextureHelper.loadDataToTexture(mLookupTexture, frameInfo)
                } else {
                    mLookupTexture = TextureHelper.bitmapToTexture(frameInfo)
                }
                mLeftPupilProgram.setDrawable(frameInfo.width.toFloat(), frameInfo.height.toFloat())
                mRightPupilProgram.setDrawable(frameInfo.width.toFloat(), frameInfo.height.toFloat())
            }
        }
        if (mPupilTexture == 0 && !TextUtils.isEmpty(mPupilPath)) {
            val frameInfo = MMFrameInfo()
            ImageUtils.decodeMMCVImage(frameInfo, mPupilPath)
            if (mPupilTexture != 0) {
                TextureHelper.loadDataToTexture(mPupilTexture, frameInfo)
            } else {
                mPupilTexture = TextureHelper.bitmapToTexture(frameInfo)
            }
        }
    }

    /**
     * Loads the resource list on the first frame, retrying while it is null. The pupil path is
     * filled only after a lookup path exists, and this happens before the base class handles the
     * frame.
     */
    override fun newTextureReady(texture: Int, from: b_2?, newData: Boolean) {
        if (mPaths == null) {
            mPaths = FilterResourceLoadHelper.loadPupilResource()
        }
        if (TextUtils.isEmpty(mPupilPath) && !TextUtils.isEmpty(mLookupPath) && mPaths != null && mPaths!!.isNotEmpty()) {
            mPupilPath = mPaths!![0]
        }
        super.newTextureReady(texture, from, newData)
    }


}
