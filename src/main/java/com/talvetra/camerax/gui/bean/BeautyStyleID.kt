/*
 * String keys for preset beauty styles plus auto and custom modes; LOLI's key is loli2.
 */
package com.talvetra.camerax.gui.bean

object BeautyStyleID {

    val NONE = ""

    val AUTO = "auto"

    val CUSTOM = "custom"

    val LOLI = "loli2"

    val NATURAL = "natural"

    val POWER = "power"

    val GIRLY = "girly"

    val ELF = "elf"

    val YOUTH = "youth"


}
