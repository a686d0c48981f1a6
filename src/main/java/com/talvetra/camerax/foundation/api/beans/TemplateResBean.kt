/*
 * Nullable resource fields plus a flag; isEmptyType true marks a placeholder entry, as
 * generateEmptyData sets it.
 */
package com.talvetra.camerax.foundation.api.beans

class TemplateResBean(
    val id: String?,
    val ext: String?,
    val type: String?,
    val image0: String?,
    val image1: String?,
    var isEmptyType: Boolean = false
)//用来做占位布局
