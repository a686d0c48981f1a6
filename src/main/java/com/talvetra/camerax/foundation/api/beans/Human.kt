/*
 * Integer range with a minimum, a maximum and a default, fixed at construction.
 */
package com.talvetra.camerax.foundation.api.beans

data class Human(val min:Int, val max:Int, val default:Int)
