/*
 * Callback contract a beauty makeup adapter uses to report filter switches, style selection, seek
 * bar show and hide, click animations and detail views to its host; the interface holds no state
 * of its own.
 */
package com.talvetra.camerax.gui.view.adapter

import com.talvetra.camerax.foundation.api.beans.ResourceGetBean

/**
 * @Package:        com.talvetra.camerax.gui.view.adapter
 * @ClassName:      IBeautyAdapterListener
 * @Description:     美妆的监听
 */
interface IBeautyAdapterListener {

    //切换滤镜
    fun changeFilter(position: Int)

    //执行全量下载后的滤镜,和滤镜模型文件
    fun getFilterData(bean: ResourceGetBean)

    //设置美妆预设的东西
    fun changeStyle(bean: BeautyNetBean, position: Int)

    //出现进度条
    fun showSeekBar(bean: BeautyNetBean)

    //隐藏进度条
    fun hideSeekBar()

    //点击效果的时候,开始动画
    fun startItemClickAnim(position: Int, index: Int)

    //出现进度条,2级页面开启
    fun showGradeTwo(position: Int)

    //出现精细调节开启
    fun showFineTurningGuildView(position: Int)

    //美妆最外层的切换
    fun showBeautyStyle()

    /**
     * Shows the detail for the item at position, together with its bean.
     */
    fun showDressDetail(position: Int,bean: BeautyNetBean)
}
