/*
 * Single callback that hands a non-null Bitmap to the listener.
 */
package com.talvetra.camerax.gui.listener

import android.graphics.Bitmap

/**
 * des: Bitmap 完成回调
 */
interface IBitmapCompleteListener {
    fun onBitmapComplete(bmp : Bitmap)
}
