/*
 * A callback that receives a WaterMarkBean through onItemClick.
 */
package com.talvetra.camerax.gui.view.photoedit

interface IWaterMarkEditAdapterListener {
    fun onItemClick(bean: WaterMarkBean)
}
