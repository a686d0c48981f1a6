package com.talvetra.camerax.gui.view.adapter

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      IItemClickListener
 * @Description:    ItemView点击的监听接口
 */
interface IItemClickListener {
    /**
     * From WheelAdapter, position is an index into its mode list, already shifted past the leading
     * placeholder row.
     */
    fun onItemClick(position: Int)
}
