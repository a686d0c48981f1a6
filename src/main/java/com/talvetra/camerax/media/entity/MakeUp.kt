/*
 * Holds makeup layers keyed by string and in two lists, plus a string-to-int value map and a float
 * value defaulting to 1.
 */
package com.talvetra.camerax.media.entity

class MakeUp {
    var layers: MutableMap<String, MakeupLayer> = mutableMapOf()
    var layersList: MutableList<MakeupLayer> = mutableListOf()
    var defaultLayerList: MutableList<MakeupLayer> = mutableListOf()
    var makeupvalueMap: HashMap<String, Int> = hashMapOf()
    var value = 1.0f

    /**
     * The clone gets new containers but the same MakeupLayer objects, so changing a layer through
     * the clone also changes it here.
     */
    fun clone(): MakeUp {
        val makeup = MakeUp()
        makeup.layers.clear()
        makeup.layers.putAll(this.layers)
        makeup.layersList.clear()
        makeup.layersList.addAll(this.layersList)
        makeup.defaultLayerList.clear()
        makeup.defaultLayerList.addAll(this.defaultLayerList)
        makeup.makeupvalueMap.clear()
        makeup.makeupvalueMap.putAll(this.makeupvalueMap)
        makeup.value = value
        return makeup
    }
}
