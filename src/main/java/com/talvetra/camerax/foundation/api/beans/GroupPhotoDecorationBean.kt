/*
 * Names a decoration and places it using a CenterBean and a SizeBean.
 */
package com.talvetra.camerax.foundation.api.beans

data class GroupPhotoDecorationBean(
    var name: String,
    var center: CenterBean,
    var size: SizeBean
)
