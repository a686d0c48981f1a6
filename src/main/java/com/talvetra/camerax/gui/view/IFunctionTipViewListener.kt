/*
 * Callbacks for when a function tip opens or closes.
 */
package com.talvetra.camerax.gui.view

interface IFunctionTipViewListener {

    fun onTipOpen()

    fun onTipClose()
}
