/*
 * Mutable row model: label, adjustment type, dot flag and clickable flag.
 */
package com.talvetra.camerax.gui.view.photoedit

class PhotoEditBean(var nick: String, var type: Int, var showPoint: Boolean, var canClick: Boolean)
