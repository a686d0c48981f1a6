/*
 * Callback that receives the whole list of album items once an asynchronous load finishes.
 */
package com.talvetra.camerax.foundation.gui.interfaces

/**
 * <p>
 * 部分相册接口数据需要通过异步获取的，所以需要数据返回监听
 * <p>
 */
interface IAlbumDataListener<in T> {

    fun onDataComplete(dataList: List<T>)
}
