/*
 * Single callback reporting an image processing failure as an integer code.
 */
package com.talvetra.camerax.gui.listener

interface IImageProcessErrorListener {
    fun onError(erroCode : Int)
}
