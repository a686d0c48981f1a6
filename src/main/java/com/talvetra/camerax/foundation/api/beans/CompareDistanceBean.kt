package com.talvetra.camerax.foundation.api.beans

/**
 * A group photo slot and the distance from a tap to its center.
 */
class CompareDistanceBean(var index: Int, var distance: Float)
