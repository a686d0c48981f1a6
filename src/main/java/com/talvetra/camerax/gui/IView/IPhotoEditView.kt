/*
 * Callbacks a photo edit screen receives to open one of four detail panels, close them, and update
 * its seek bar.
 */
package com.talvetra.camerax.gui.IView

import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IPhotoEditView: LifeAware {
    fun showEditDetailView()
    fun showStyleDetailView()
    fun showBeautyFaceDetailView()
    fun showLookupEditDetailView()
    fun hideEditDetailView(position: Int, isToast: Boolean)
    fun updateEditSeekBar(filterKey: String, filterName: String, ratio: Float)
}
