package com.talvetra.camerax.media.filter.basic

/**
 * A filter that can hold its current result (lock) while a photo is being taken.
 */
interface FilterProcessLock {
    var lock: Boolean
}
