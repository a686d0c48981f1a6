/*
 * Immutable holder of a minimum, maximum and default integer.
 */
package com.talvetra.camerax.foundation.api.beans

data class Baby(val min: Int,val max: Int,val default: Int)
