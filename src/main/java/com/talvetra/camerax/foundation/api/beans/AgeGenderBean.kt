package com.talvetra.camerax.foundation.api.beans

/**
 * The argument handed to the style script's cxSelectConfiguration.
 */
class AgeGenderBean(var age: Int, var gender: Int)
