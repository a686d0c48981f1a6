/*
 * Has the same min, max and default fields as Human, but is a separate type.
 */
package com.talvetra.camerax.foundation.api.beans

data class Pet(val min:Int, val max:Int, val default:Int)
