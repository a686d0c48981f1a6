/*
 * Callbacks through which a photo preview screen is told about save state, render setup, face-swap
 * and multi-photo results, face selection and sharing.
 */
package com.talvetra.camerax.gui.IView

import android.graphics.Bitmap
import com.talvetra.camerax.media.entity.FaceParameter
import com.talvetra.camerax.media.filter.preview.FilterChooser
import com.talvetra.camerax.media.process.CXImageProcessPipeline
import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IPhotoPreviewView : LifeAware {
    fun onPhotoState(isSaved: Boolean, isShowEditView: Int)
    fun showSingleImage()
    fun setRender(filterChooser: FilterChooser, pipeline: CXImageProcessPipeline)
    fun onFaceSwapperComplete(path: String)
    fun onMultiPhotoComplete(bitmaps: MutableList<Bitmap>)
    fun showPhotoEditView(isTriggerByTakePhoto: Boolean)
    fun onFaceSelected(photoPath: String)
    fun hideFaceSelectView()
    /**
     * The parameter is nullable, so implementations must handle a call that carries no face
     * parameter.
     */
    fun showFaceSelectView(param: FaceParameter?)
    fun updateSavePhotoPath(path: String)
    fun onFirstFrameComplete()
    /**
     * Bitmaps are the map keys, so each bitmap pairs with exactly one path.
     */
    fun showShare(path: MutableMap<Bitmap, String>)
}
