package com.talvetra.camerax.gui.view.adapter

import android.graphics.drawable.Drawable

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      BeautyNetBean
 * @Description:     美妆的信息
 */
class BeautyNetBean(
    var drawable: Drawable?,//美妆的icon
    var url: String,//下载地址
    var name: String,//美妆的名称
    var color: Int,//美妆颜色
    var value: Float,//美妆强度
    var id: String,//美妆的id
    var version: Int,//版本号
    var valueType: String,//取值范围
    var styleType: String, //当前美妆的类型
    var overlayColor: Int,//当前美妆颜色
    var none_type:String,//none的type
    var styleName:String//定位
) : BeautyBaseBean()
