/*
 * Lets a makeup group store a default strength and restore it.
 */
package com.talvetra.camerax.media.filter.makeup

interface DefaultMakeupValue {
    /**
     * 恢复默认值
     */
    fun resetDefaultValue()

    /**
     * 获取默认值
     */
    fun getDefaultValue():Float

    fun setDefaultValue(defaultValue: Float):Unit

}
