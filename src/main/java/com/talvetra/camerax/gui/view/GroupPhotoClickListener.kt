/*
 * Callbacks for tapping a photo by its position and for finished image loading.
 */
package com.talvetra.camerax.gui.view

interface GroupPhotoClickListener{
    fun onItemPhotoClick(position:Int)

    fun onImageLoadFinished()

}
