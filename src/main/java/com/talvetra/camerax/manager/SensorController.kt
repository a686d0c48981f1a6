package com.talvetra.camerax.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.talvetra.foundation.device.DeviceInfo

/**
 * Watches the accelerometer while the camera runs and asks for a focus once the phone has been moved
 * and then held still.
 */
class SensorController private constructor() : SensorEventListener {

    companion object {
        val instance: SensorController by lazy { SensorController() }

        // 加速度变化超过该值视为移动
        private const val MOVE_THRESHOLD = 1.4f
        // 静止超过该时长后对焦
        private const val STILL_TIME = 500L
    }

    interface CameraFocusListener {
        fun onFocus()
    }

    private var mListener: CameraFocusListener? = null
    private var mLastX = 0f
    private var mLastY = 0f
    private var mLastZ = 0f
    private var mHasLast = false
    private var mMoved = false
    private var mStillSince = 0L

    fun setCameraFocusListener(listener: CameraFocusListener?) {
        mListener = listener
    }

    fun onStart() {
        val manager = DeviceInfo.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        mHasLast = false
        mMoved = false
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun onStop() {
        val manager = DeviceInfo.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        manager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        val now = System.currentTimeMillis()
        if (mHasLast) {
            val delta = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ)
            if (delta > MOVE_THRESHOLD) {
                mMoved = true
                mStillSince = now
            } else if (mMoved && now - mStillSince > STILL_TIME) {
                mMoved = false
                mListener?.onFocus()
            }
        }
        mLastX = x
        mLastY = y
        mLastZ = z
        mHasLast = true
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
