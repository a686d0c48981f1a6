/*
 * Plain rectangle of origin x, y and size width, height.
 */
package com.talvetra.camerax.media.filter.effect.wrapper

data class CGRectMake(var x: Float, var y: Float, var width: Float, var height: Float)
