/*
 * Keeps one SkinQualityAnalyzerFilter per detected face, appended to a single-line group behind a
 * pass-through filter, and forwards each result to its own listener. On every newTextureReady it
 * first destroys analyzers retired earlier, then quality() syncs trackIDsMap with
 * FilterConfigHelper's face list before the frame passes on. An analyzer is retired after its
 * first result or when its face disappears.
 */
package com.talvetra.camerax.media.filter.quality.skin

import com.core.glcore.cv.FaceDetectInterface
import com.core.glcore.cv.MMCVInfo
import com.talvetra.camerax.media.filter.CXFaceDetectSingleLineGroup
import com.talvetra.camerax.media.filter.FilterConfigHelper
import com.talvetra.camerax.media.filter.NothingFilter
import project.android.imageprocessing.b.a_2
import project.android.imageprocessing.b.c_2
import project.android.imageprocessing.f.b_2

class QualityGroupFilter : c_2(), FaceDetectInterface, SkinQualityListener {

    var listener: SkinQualityListener? = null

    var skinAnalyzePath: String? = null

    /**
     * A face id mapped to null has already been analysed or lost. The key stays so quality() never
     * builds a second analyzer for that id until destroy clears the map.
     */
    var trackIDsMap = HashMap<Int, SkinQualityAnalyzerFilter?>()

    var listFilters: MutableList<a_2> = ArrayList()

    /**
     * Holds filters taken out of the group but not yet destroyed; the next newTextureReady or
     * destroy releases them.
     */
    var destoryFilters: MutableList<a_2> = ArrayList()

    val normalFilter: NothingFilter by lazy {
        NothingFilter()
    }

    val singleLineGroupFilter: CXFaceDetectSingleLineGroup

    init {
        listFilters.add(normalFilter)
        singleLineGroupFilter = CXFaceDetectSingleLineGroup(listFilters)
        registerInitialFilter(singleLineGroupFilter)
        singleLineGroupFilter.addTarget(this as b_2)
        registerTerminalFilter(singleLineGroupFilter)
    }

    fun setSkinQualityMaskPath(path: String?) {
        skinAnalyzePath = path
        trackIDsMap.values.forEach {
            it?.setMaskPath(skinAnalyzePath)
        }
    }

    override fun destroy() {
        super.destroy()
        destoryFilters.forEach {
            it.destroy()
        }
        destoryFilters.clear()
        trackIDsMap.clear()
        listFilters.clear()
    }

    private fun quality() {

        val faceParameters = FilterConfigHelper.getInstance().faceParameters

        // removeItem only replaces the value of an existing key, which is not a structural change
        // to the HashMap, so this loop can keep iterating.
        for ((trackId, filter) in trackIDsMap) {
            if (filter == null) continue

            if (!faceParameters.any { it.faceID == trackId }) {
                removeItem(trackId)
            }
        }


        for (faceParameter in faceParameters) {
            // An analyzer is built only once detection is complete for the face. It gets the
            // current mask path and this object as its listener.
            if (!trackIDsMap.containsKey(faceParameter.faceID) && faceParameter.isFaceDetectComplete) {
                val skinQualityFilter = SkinQualityAnalyzerFilter()
                skinQualityFilter.setMaskPath(skinAnalyzePath)
                skinQualityFilter.setSkinQualityListener(this)
                skinQualityFilter.faceParameter = faceParameter
                trackIDsMap[faceParameter.faceID] = skinQualityFilter
                singleLineGroupFilter.addEndFilter(skinQualityFilter)
            }
        }

        // Hands each live analyzer this frame's parameter object.
        faceParameters.forEach {
            if (trackIDsMap.containsKey(it.faceID) && trackIDsMap[it.faceID] != null) {
                trackIDsMap[it.faceID]!!.faceParameter = it
            }
        }
    }


    override fun setMMCVInfo(mmcvInfo: MMCVInfo?) {
    }


    fun setSkinQualityListener(listener: SkinQualityListener) {
        this.listener = listener
    }

    /**
     * The result is forwarded even when the id has no live analyzer; only a live analyzer is
     * retired.
     */
    override fun skinQualityComplete(faceId: Int, user_id: String, skinQuality: Float) {
        listener?.skinQualityComplete(faceId, user_id, skinQuality)
        if (!trackIDsMap.containsKey(faceId) || trackIDsMap[faceId] == null) return
        removeItem(faceId)
    }

    private fun removeItem(faceId: Int) {
        val filter = trackIDsMap[faceId]
        singleLineGroupFilter.remove(filter)
        // Callers only reach this with a non-null entry, so the !! holds.
        destoryFilters.add(filter!!)
        trackIDsMap[faceId] = null
    }

    override fun newTextureReady(textureId: Int, source: project.android.imageprocessing.d.b_2?, newData: Boolean) {

        if (destoryFilters.isNotEmpty()) {
            destoryFilters.forEach {
                it.destroy()
            }
            destoryFilters.clear()
        }

        quality()
        super.newTextureReady(textureId, source, newData)
    }
}
