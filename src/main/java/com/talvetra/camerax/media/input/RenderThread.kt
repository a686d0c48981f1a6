/*
 * Holds a public mutable list of Runnable tasks named mRenderList.
 */
package com.talvetra.camerax.media.input

class RenderThread {


    val mRenderList = mutableListOf<Runnable>()

    fun render(){

    }
}
