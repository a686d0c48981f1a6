/*
 * Contract for a sizable GL program that can be drawn and destroyed.
 */
package com.talvetra.camerax.media.filter.basic

interface AbsBasicProgram {

    var height: Int

    var width: Int

    fun isDrawable(): Boolean

    fun setRenderSize(height: Int, width: Int)

    fun drawFrame()

    fun destroy()

}
