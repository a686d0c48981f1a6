/*
 * Draws teeth whitening for every face after the base pass, reusing one CXTeethProgram that is
 * re-pointed at each face's data before it draws. A face is skipped when its landMark104 array is
 * missing or empty, or when the teeth are too narrow for the mouth.
 */
package com.talvetra.camerax.media.filter.beautiful

import android.graphics.PointF

import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.basic.MultipleFaceParameterInterface
import com.talvetra.foundation.device.GeometryUtils

import project.android.imageprocessing.b.a_2

class CXTeethWhitenFilter : a_2(), MultipleFaceParameterInterface {
    private val mTeethProgram = CXTeethProgram()
    private var faceParameters: Collection<FaceParameter>? = null

    override fun drawSub() {
        super.drawSub()
        drawTeethWhiten()
    }

    private fun drawTeethWhiten() {
        if (faceParameters == null || faceParameters!!.isEmpty()) {
            return
        }

        for (parameter in faceParameters!!) {
            val landMark104 = parameter.landMark104
            if (landMark104 == null || landMark104.size == 0) {
                continue
            }

            // Each point takes its x from index i and its y from index i + 104.
            val leftCorner = PointF(landMark104[79], landMark104[183])
            val rightCorner = PointF(landMark104[85], landMark104[189])
            val teethLeft = PointF(landMark104[90], landMark104[194])
            val teethRight = PointF(landMark104[94], landMark104[198])
            val mouthWidth = GeometryUtils.distance(leftCorner, rightCorner)
            val teethWidth = GeometryUtils.distance(teethLeft, teethRight)
            // Both limits must hold: a mouth width of 120 needs teeth wider than 20, while for a
            // mouth width of 30 the fixed 10 decides, so a teeth width of 8 is skipped.
            if (teethWidth > mouthWidth / 6.0 && teethWidth > 10) {
                mTeethProgram.texture_in = texture_in
                mTeethProgram.setFaceParameter(parameter)
                mTeethProgram.setTeethWhiten(parameter.xCameraWarpLevelParams.teeth_whiten)
                mTeethProgram.drawFrame()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        mTeethProgram.destroy()
    }

    override fun setFaceParameters(faceParameter: Collection<FaceParameter>) {
        this.faceParameters = faceParameter
    }
}
