/*
 * A makeup layer's metadata, id, name, path, and current and maximum strength.
 */
package com.talvetra.camerax.media.entity

class MakeupLayer {
    var metaData: MakeMetaData? = null
    var value = 0f//当前强度
    var id = "" //素材包ID
    var name = "" //素材包名称
    var path = ""
    var maxValue = 1f
}
