/*
 * Holds a color as a list of floats for MetaDataEntity.
 */
package com.talvetra.camerax.media.entity

data class Parameters(
        val color: List<Float>)
