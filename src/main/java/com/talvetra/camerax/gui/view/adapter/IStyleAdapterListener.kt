package com.talvetra.camerax.gui.view.adapter

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      IStyleAdapterListener
 * @Description:    风格的RecyclerView的监听接口
 */
interface IStyleAdapterListener {

    //切换某种风格后的接口
    fun changeStyle(bean: StyleDataBean, position: Int)
    //把切换的风格居中显示
    fun scrollToPosition(position: Int)
}
