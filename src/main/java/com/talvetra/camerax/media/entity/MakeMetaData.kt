/*
 * Nullable resource names, parameters and type attached to a MakeupLayer.
 */
package com.talvetra.camerax.media.entity

class MakeMetaData {
    var resourceNames: List<String>? = null
    var parameters: MakeParameters? = null
    var type: String? = null
}
