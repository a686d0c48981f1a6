package com.talvetra.camerax.gui.view.adapter

import com.talvetra.camerax.foundation.api.beans.StyleV2ExtBean

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      StyleDataBean
 * @Description:    单个风格的数据的基本信息
 */
class StyleDataBean(
    var nativePath: String,//单个风格的本地路径
    var url: String,//下载地址
    var name: String,//单个风格的name
    var color: Int,//单个风格的颜色
    var value: Float,//单个风格的强度
    var id: String,//单个风格的id
    var version: Int,//单个风格的版本号
    var overlayColor: Int,//单个风格的颜色
    var styleName: String,// 新美妆的定位,用来修改用户保存的信息:主要用来辨别口红的颜色,因为口红涉及到好几个美妆加一块
    var styleV2ExtBean: StyleV2ExtBean?
)
