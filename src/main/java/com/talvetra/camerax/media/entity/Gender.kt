package com.talvetra.camerax.media.entity

/**
 * Description: 性别常量
 */

object Gender {
    /**
     * 未确定
     */
    val UNCERTAIN = 0
    /**
     * 男
     */
    val MALE = 1
    /**
     * 女
     */
    val FEMALE = 2
}
