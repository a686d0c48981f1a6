/*
 * Declares four touch-state callbacks: click, lift, over and long click.
 */
package com.talvetra.camerax.foundation.gui.view

interface OnGestureListener {

    fun onClick()
    fun onLift()
    fun onOver()
    fun onLongClick()
}
