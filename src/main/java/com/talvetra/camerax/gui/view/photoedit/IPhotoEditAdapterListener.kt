/*
 * A callback that receives a PhotoEditBean through onItemClick.
 */
package com.talvetra.camerax.gui.view.photoedit

interface IPhotoEditAdapterListener {
    fun onItemClick(bean: PhotoEditBean)
}
