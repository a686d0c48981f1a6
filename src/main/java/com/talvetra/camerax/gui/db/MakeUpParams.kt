/*
 * Holds one makeup entry with its type, id, display name and a Float value.
 */
package com.talvetra.camerax.gui.db

class MakeUpParams(type: String, id: String, value: Float,name:String) {
    var type: String = ""
    var id: String = ""
    var name:String = ""
    var value: Float = 0f
    /**
     * The constructor parameters are plain parameters, not properties, so init copies each one
     * into the mutable property of the same name.
     */
    init {
        this.type = type
        this.id = id
        this.value = value
        this.name = name
    }
}
