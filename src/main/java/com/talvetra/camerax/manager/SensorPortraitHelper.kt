/*
 * Turns raw device rotation angles into portrait or upside-down portrait callbacks. init builds a
 * PortraitSensorListener around the callback, enable and disable start and stop angle delivery,
 * and destroy stops delivery, drops the callback and discards the listener, after which enable
 * does nothing until init runs again. Callbacks fire only when the detected band changes, not on
 * every reading.
 */
package com.talvetra.camerax.manager

import android.content.Context
import android.view.OrientationEventListener

class SensorPortraitHelper {
	companion object {
		val TAG = "SensorPortraitHelper"
		// 正竖直向上
		val PORTRAIT = 0

		// 判断为竖直向上的角度偏差级
		val OFFSET = 45
		/**
		 * Evaluates to 315, so the portrait band wraps past zero and covers 315..359 plus 0..45.
		 */
		var PORTRAIT_START = PORTRAIT - OFFSET + 360
			private set
		var PORTRAIT_END = PORTRAIT + OFFSET
			private set

		// 反竖直向上
		val REVERSE_PORTRAIT = 180

		// 判断为反竖直向上的角度偏差级
		var REVERSE_PORTRAIT_START = REVERSE_PORTRAIT - OFFSET
			private set
		/**
		 * The reverse band is 135..225 inclusive and needs no wrap.
		 */
		var REVERSE_PORTRAIT_END = REVERSE_PORTRAIT + OFFSET
			private set

		val UNKNOWN = -1
	}

	fun init(changeListener: OrientationChangeListener, context: Context) {
		mPortraitSensorListener = PortraitSensorListener(changeListener, context)
	}

	fun enable() {
		mPortraitSensorListener?.enable()
	}

	fun disable() {
		mPortraitSensorListener?.disable()
	}

	fun destroy() {
		mPortraitSensorListener?.disable()
		mPortraitSensorListener?.clear()
		mPortraitSensorListener = null
	}

	private var mPortraitSensorListener: PortraitSensorListener? = null

	interface OrientationChangeListener {
		fun onPortrait()
		fun onReversePortrait()
	}
	enum class CurrentOrientation {
		PORTRAIT,
		REVERSE_PORTRAIT
	}

	class PortraitSensorListener (changeListener: OrientationChangeListener, context: Context)
		: OrientationEventListener(context) {
		var mChangeListener: OrientationChangeListener? = changeListener
		/**
		 * Null until the first valid reading, so the first angle in either band always triggers a
		 * callback.
		 */
		private var mCurrentOrientation: CurrentOrientation? = null

		override fun onOrientationChanged(orientation: Int) {
			if (orientation == UNKNOWN) { //手机平放时，检测不到有效的角度
				return
			}
			// True only for 46..314. For example, 200 lands here and inside 135..225, so
			// onReversePortrait fires. 90 lands here but outside that range, so the state stays as
			// it was. 350 goes to the else branch and counts as portrait.
			if ((orientation < PORTRAIT_START) && (orientation > PORTRAIT_END)) {
				if ((orientation >= REVERSE_PORTRAIT_START)
					&& (orientation <= REVERSE_PORTRAIT_END)) {
					if (mCurrentOrientation != CurrentOrientation.REVERSE_PORTRAIT) {
						mCurrentOrientation = CurrentOrientation.REVERSE_PORTRAIT
						mChangeListener?.onReversePortrait()
					}
				}
			} else {
				if (mCurrentOrientation != CurrentOrientation.PORTRAIT) {
					mCurrentOrientation = CurrentOrientation.PORTRAIT
					mChangeListener?.onPortrait()
				}
			}
		}

		fun clear() {
			mChangeListener = null
		}
	}
}
