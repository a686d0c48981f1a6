package com.talvetra.camerax.gui.view.adapter

import android.graphics.drawable.Drawable
import com.talvetra.camerax.foundation.api.beans.EffectExtBean

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      EffectBean
 * @Description:     特效的信息
 */
data class EffectBean(
    var drawable: Drawable?,//特效的icon
    var iconUrl: String,//图标的地址
    var name: String,//特效的名称
    var prompt: String?,//提示
    var id: String,//特效的id
    var version: Int,//版本号
    val pluggins: MutableList<EffectExtBean.PlugginsBean>?,//特效的插件信息
    val has_overlay_filter: Boolean,//是否有叠加滤镜 true 有 false没有
    val effectExtBean: EffectExtBean?
)
