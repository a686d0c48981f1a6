package com.talvetra.camerax.gui.view.adapter

/**
 * 美颜转盘数据Bean类
 *
 */
class WheelBean(
        var icon: Int,//icon
        var nick: String,//昵称
        var mode: Int//美颜模式,下标从0开始
)
