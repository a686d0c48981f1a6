/*
 * Maintains a chain of per-face makeup filters whose length follows the number of detected faces.
 * The chain starts at a pass-through normalFilter. setFaceParameter lengthens or shortens the
 * chain, rewires its tail to output to this group as the single terminal filter, and then gives
 * each CXFaceMakeupFilter its face. Filters that are removed are only destroyed at the start of
 * the next newTextureReady. The capture flag, detection info and intensity overrides are passed on
 * to every filter currently in the chain.
 */
package com.talvetra.camerax.media.filter.makeup

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.foundation.api.beans.FilterExtBean
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.NothingFilter
import com.welnotec.videoprocessor.VideoInfo
import java.util.LinkedList
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.d.b_2

class MakeupFilter : c_2(), FaceDetectInterface {


	/**
	 * Holds a copy of the last parameters applied; its size, not the chain's, is used to work out
	 * how many filters to add or remove.
	 */
	var faceParameters: MutableCollection<FaceParameter>? = null
	var  mmcvInfo: VideoInfo? = null
	private var isCapturing: Boolean = false


	var faceMakeupFilters = LinkedList<CXFaceMakeupFilter>()

	var normalFilter = NothingFilter()

	/**
	 * Holds filters already unlinked from the chain that are waiting for newTextureReady to
	 * destroy them.
	 */
	var destoryFilters = LinkedList<CXFaceMakeupFilter>()

	/**
	 * normalFilter is both the first and the terminal filter, so with no faces frames pass
	 * straight through.
	 */
	init {
		normalFilter.addTarget(this)
		registerInitialFilter(normalFilter)
		registerTerminalFilter(normalFilter)
	}

	override fun setMMCVInfo(info: MMCVInfo?) {
		faceMakeupFilters.forEach { it.setMMCVInfo(info) }
	}

	fun setFaceParameter(parameters: Collection<FaceParameter>?) {
		val count: Int = if (parameters != null && !parameters.isEmpty()) {
			parameters.size
		} else {
			0
		}
		val filterCount = faceParameters?.size ?: 0
		// For example, going from 3 faces to 1 gives -2, so two filters are removed from the tail;
		// going from 1 to 3 gives 2, so two are appended.
		val changeCount = count - filterCount

		if (changeCount < 0) {
			for (i in 0 until changeCount * -1) {
				if (faceMakeupFilters.last != null) {
					val lastMakeupFilter = faceMakeupFilters.removeLast()
					lastMakeupFilter.clearTarget()
					removeTerminalFilter(lastMakeupFilter)
					removeFilter(lastMakeupFilter)
					destoryFilters.add(lastMakeupFilter)
				}
			}

			// The new tail, or normalFilter once no faces remain, must feed this group again and
			// become the terminal filter.
			val nextFilter = if (faceMakeupFilters.size > 0) faceMakeupFilters.last() else normalFilter
			nextFilter.clearTarget()
			nextFilter.addTarget(this)
			registerTerminalFilter(nextFilter)
		} else if (changeCount > 0) {
			// The current terminal filter (the chain tail or normalFilter) is demoted to an
			// ordinary filter, and the new filters are linked after it.
			var lastFilter = terminalFilters[0] as a_2
			lastFilter.removeTarget(this)
			removeTerminalFilter(lastFilter)
			registerFilter(lastFilter)

			for (i in 0 until changeCount) {
				val makeupFilter = CXFaceMakeupFilter()
				makeupFilter.setIsCapturing(isCapturing)
				lastFilter.addTarget(makeupFilter)
				lastFilter = makeupFilter
				registerFilter(lastFilter)
                faceMakeupFilters.addLast(makeupFilter)

			}
			lastFilter?.addTarget(this)
			registerTerminalFilter(lastFilter)
		}
		// setFaceFilter assigns faces only when the counts match, which the resizing above
		// ensures.
		if (parameters != null && count > 0) {
			setFaceFilter(parameters)
		}

		if (faceParameters == null) {
			faceParameters = ArrayList()
		}
		faceParameters!!.clear()
		if (parameters != null) {
			faceParameters!!.addAll(parameters)
		}
	}

    /**
     * The flag is stored so that filters created later start with the same capture state.
     */
    fun setIsCapturing(isCapturing:Boolean) {
        this.isCapturing = isCapturing
        faceMakeupFilters.forEach { it.setIsCapturing(isCapturing) }
    }

	fun changeDefaultMakeupIntensity(overridesBean: FilterExtBean.DefaultMakeupLayerConfigurationOverridesBean?) {
        faceMakeupFilters.forEach { it.changeDefaultMakeupIntensity(overridesBean) }
	}

	private fun setFaceFilter(parameters: Collection<FaceParameter>?) {
		if (parameters != null && parameters.size == faceMakeupFilters.size) {
			val len = parameters.size
			for (i in 0 until len) {
				faceMakeupFilters[i].faceParameter = parameters.elementAt(i)
			}
		} else {
			return
		}
	}

	/**
	 * Filters are destroyed here, just before the next frame is processed, rather than inside
	 * setFaceParameter.
	 */
	override fun newTextureReady(texture: Int, source: b_2?, newData: Boolean) {
		destoryFilters.forEach { it.destroy() }
		destoryFilters.clear()
		super.newTextureReady(texture, source, newData)
	}

}
