/*
 * String keys for opening a style or an effect.
 */
package com.talvetra.camerax.manager

object ManagerConstance {
    val OPEN_STYLE = "style"

    val OPEN_EFFECT = "effect"
}
