package com.talvetra.camerax.media.entity

/**
 * Description: 合成参数
 */

class BlendParameter {

    /**
     * 类型
     */
    var type: String = ""
}
