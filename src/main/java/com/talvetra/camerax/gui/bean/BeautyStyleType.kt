/*
 * Integer codes for beauty style presets: -1 marks custom settings, 0 the default, 1 to 6 named
 * presets.
 */
package com.talvetra.camerax.gui.bean

object BeautyStyleType {

    val TYPE_BEAUTY_CUSTOM = -1

    val TYPE_BEAUTY_DEFAULT = 0

    val TYPE_BEAUTY_CARDAMOM = 1

    val TYPE_BEAUTY_LOLITA = 2

    val TYPE_BEAUTY_INTELLECTUALITY = 3

    val TYPE_BEAUTY_YOUTH = 4

    val TYPE_BEAUTY_SPIRIT = 5

    val TYPE_BEAUTY_NATURAL = 6
}
