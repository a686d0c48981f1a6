/*
 * Callbacks from the blur detail panel for going back and switching the blur mode by name.
 */
package com.talvetra.camerax.gui.view

interface IPhotoEditBlurDetailViewListener {

     fun onBlurBackItemClick()

     fun changeBlurMode(mode: String)


}
