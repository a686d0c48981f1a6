/*
 * Wraps a mutable list of MakeUpParams entries, which starts empty.
 */
package com.talvetra.camerax.gui.db

class FaceMakeUpParams {
    var list: MutableList<MakeUpParams> = mutableListOf()
}
