/*
 * Holds an optional float array of landmark values, null until set.
 */
package com.talvetra.camerax.media.entity

class LandMarksEntity {
    var landmarks: FloatArray? = null
}
