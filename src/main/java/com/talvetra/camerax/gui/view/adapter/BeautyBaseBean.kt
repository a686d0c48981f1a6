package com.talvetra.camerax.gui.view.adapter

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      BeautyBaseBean
 * @Description:     美妆的基本信息
 */
open class BeautyBaseBean
