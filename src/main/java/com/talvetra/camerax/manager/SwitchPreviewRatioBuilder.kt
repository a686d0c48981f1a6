/*
 * Fluent setters write options into a SwitchPreviewRatioParams and then hand off to a
 * SwitchPreviewRatioHelper. Each setter changes the params object it was given and returns the
 * same builder. Call switch_ or show after the setters, because they read the stored mode and
 * destination scale type at call time.
 */
package com.talvetra.camerax.manager

import android.content.Context

class SwitchPreviewRatioBuilder(params: SwitchPreviewRatioParams, helper: SwitchPreviewRatioHelper) {
	/**
	 * Stored by reference, so writes through the setters are visible to any other holder of the
	 * same params.
	 */
	private var mParams: SwitchPreviewRatioParams? = params
	private var mHelper: SwitchPreviewRatioHelper? = helper

	fun setContext(context: Context?) : SwitchPreviewRatioBuilder {
		mParams?.mContext = context
		return this
	}

	fun setSwitchMode(switchMode: Int) : SwitchPreviewRatioBuilder {
		mParams?.mSwitchMode = switchMode
		return this
	}

	fun setSrcScaleType(scaleType: Int) : SwitchPreviewRatioBuilder  {
		mParams?.mSrcScaleType = scaleType
		return this
	}

	fun setDstScaleType(scaleType: Int) : SwitchPreviewRatioBuilder  {
		mParams?.mDstScaleType = scaleType
		return this
	}

	fun setListener(listener: ISwitchPreviewRatioListener) : SwitchPreviewRatioBuilder  {
		mParams?.mListener = listener
		return this
	}

	fun setUpdatePreviewBgListener(listener: IUpdatePreviewBackgroundListener) : SwitchPreviewRatioBuilder {
		mParams?.mUpdatePreviewBgListener = listener
		return this
	}

	fun setAsc(isAsc: Boolean): SwitchPreviewRatioBuilder {
		mParams?.isAsc = isAsc
		return this
	}

	fun switch_() {
		// 0: by src, 1: by dst, 2: by gesture
		when (mParams?.mSwitchMode) {
			0 -> mHelper?.switchScaleModeBySrc()
			1 -> mHelper?.switchScaleModeByDst()
			2 -> mHelper?.switchScaleModeByGesture()
		}
	}

	fun show() {
		// Passes whatever mDstScaleType holds right now. The !! relies on mParams, which is set
		// from the non-null constructor argument and never reassigned here.
		mHelper?.showSwitchRadioDialog(mParams!!.mDstScaleType)
	}
}
