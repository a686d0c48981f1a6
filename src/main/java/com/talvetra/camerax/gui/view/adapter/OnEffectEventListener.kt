/*
 * Effect item callbacks: download by URL, click, long-press start and stop, and the detail toggle.
 */
package com.talvetra.camerax.gui.view.adapter

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      OnEffectEventListener
 */
interface OnEffectEventListener {
    fun doDownLoad(url: String)//下载

    fun onItemClick()

    fun onItemLongClick()

    fun onItemLongClickStop()

    fun onIsShowDetailView(show: Boolean, bean: EffectBean)//是否显示描述详情
}
