/*
 * Decides whether a detected face is unusable, given a frame size w by h and the detector's
 * SingleFaceInfo. One shared instance holds four switches that choose which tests run. checkAll
 * and checkFacePositionAndEulerAngle set the switches as presets, and isFaceInvalid reads them on
 * every call. The strict and normal entry points differ only in the angle limit they pass down. A
 * separate atomic flag is set by stopDetect and cleared by resumeDetect.
 */
package com.talvetra.camerax.config

import android.util.Log
import com.talvetra.camerax.foundation.util.CXDebugger
import com.talvetra.camerax.foundation.util.GlobalConfigs
import com.talvetra.foundation.device.DeviceInfo
import com.welnotec.SingleFaceInfo
import java.util.concurrent.atomic.AtomicBoolean

class FaceCheckerHelper private constructor() {

    var isCheckFacePosition = true
    var isCheckFaceEulerAngle = true
    var isCheckFaceSizeRatio = true
    var isCheckFaceQuality = true

    var isStopDetect = AtomicBoolean(false)

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FaceCheckerHelper() }
    }


    fun isFaceInvalidWithStrict(w: Int, h: Int, faceInfo: SingleFaceInfo, hasFacePoints: Boolean) =
            isFaceInvalid(w, h, faceInfo, hasFacePoints, true)

    fun isFaceInvalidWithNormal(w: Int, h: Int, faceInfo: SingleFaceInfo, hasFacePoints: Boolean) =
            isFaceInvalid(w, h, faceInfo, hasFacePoints, false)


    /**
     * Returns true at the first failing test, checked in the order position, angle, size, quality,
     * and logs the reason only when CXDebugger.DEBUGABLE is on. False means every enabled test
     * passed. When hasFacePoints is true the face counts as valid and no test runs.
     */
    private fun isFaceInvalid(w: Int, h: Int, faceInfo: SingleFaceInfo, hasFacePoints: Boolean, isStrict: Boolean): Boolean {
        if (hasFacePoints) {
            return false
        }
        // The first four entries of face_rect_ are taken as two corners, (x1, y1) and (x2, y2),
        // and compared with w and h.
        val x1 = faceInfo.face_rect_[0]
        val y1 = faceInfo.face_rect_[1]
        val x2 = faceInfo.face_rect_[2]
        val y2 = faceInfo.face_rect_[3]

        //检测人脸位置
        if (isCheckFacePosition) {
            // On the login view the vertical bounds come from dp values converted to pixels, not
            // from h: the top must be at least 70 dp and the bottom at most 365 dp. The horizontal
            // bounds keep a 50 margin, so with w = 720 both x1 and x2 must lie in 50..670.
            if (StateManager.Global.instance.isLoginView) {
                if (x1 < 50f || x1 > w - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position left 1")
                    return true
                }
                if (y1 < DeviceInfo.dipToPx(70f)) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position top 1")
                    return true
                }
                if (x2 < 50f || x2 > w - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position right 1")
                    return true
                }
                if (y2 > DeviceInfo.dipToPx(365f)) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position bottom 1")
                    return true
                }
            } else {
                // Here every corner coordinate must stay 50 away from each frame edge; with h =
                // 1280, a y1 of 1240 fails as top.
                if (x1 < 50f || x1 > w - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position left 2")
                    return true
                }
                if (y1 < 50f || y1 > h - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position top 2")
                    return true
                }
                if (x2 < 50f || x2 > w - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position right 2")
                    return true
                }
                if (y2 < 50f || y2 > h - 50) {
                    if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "position bottom 2")
                    return true
                }
            }
        }

        //检测人脸角度
        if (isCheckFaceEulerAngle) {
            val xAngle = faceInfo.euler_angles_[0]
            val yAngle = faceInfo.euler_angles_[1]
            // The limit is symmetric, so an angle passes only within -limit..limit inclusive. Only
            // the first two Euler components are tested.
            val angleLimit = if (isStrict) GlobalConfigs.FACE_CONFIG_ANGLE_STRICT.toFloat() else GlobalConfigs.FACE_CONFIG_ANGLE_NORMAL.toFloat()
            if (xAngle > angleLimit || xAngle < -angleLimit) {
                if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "angle x")
                return true
            }
            if (yAngle > angleLimit || yAngle < -angleLimit) {
                if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "angle y")
                return true
            }
        }

        //检测人脸大小
        if (isCheckFaceSizeRatio) {
            val ratio = ((x2 - x1) * (y2 - y1) / (w * h)).toDouble()
            if (ratio > 0.7) {
                if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "ratio > 0.7")
                return true
            }
        }
        if (isCheckFaceQuality) {
            // Any quality_ other than exactly 1 fails.
            if (faceInfo.quality_ != 1) {
                if (CXDebugger.DEBUGABLE) Log.i("face_detect_fail", "quality false")
                return true
            }
        }
        return false
    }

    fun checkAll() {
        isCheckFacePosition = true
        isCheckFaceEulerAngle = true
        isCheckFaceSizeRatio = true
        isCheckFaceQuality = true
    }

    /**
     * Turns size and quality off, so only position and angle can reject a face until checkAll
     * runs.
     */
    fun checkFacePositionAndEulerAngle() {
        isCheckFacePosition = true
        isCheckFaceEulerAngle = true
        isCheckFaceSizeRatio = false
        isCheckFaceQuality = false
    }

    fun resumeDetect() {
        isStopDetect.set(false)
    }

    fun stopDetect() {
        isStopDetect.set(true)
    }

}
