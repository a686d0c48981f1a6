/*
 * Plain holder of left-eye and right-eye closed flags, both set together through its only
 * constructor.
 */
package com.talvetra.camerax.media.filter.effect.blowaway

class BlowAwayState {
    var isLeftEyeClosed: Boolean = false
    var isRightEyeClosed: Boolean = false

    constructor(isLeftClosed: Boolean, isRightClosed: Boolean) {
        this.isLeftEyeClosed = isLeftClosed
        this.isRightEyeClosed = isRightClosed
    }
}
