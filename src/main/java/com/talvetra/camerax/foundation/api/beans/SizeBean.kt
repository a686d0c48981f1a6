/*
 * Mutable width and height pair stored as floats, compared by value.
 */
package com.talvetra.camerax.foundation.api.beans

data class SizeBean(var width: Float, var height: Float)
