/*
 * Immutable group of human, baby, pet and slot limits.
 */
package com.talvetra.camerax.foundation.api.beans

data class Quota(
        val human: Human,
        val baby: Baby,
        val pet: Pet,
        val slots: Slots
)
