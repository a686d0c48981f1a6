package com.talvetra.camerax.foundation.api.beans

data class CenterBean(var x: Float, var y: Float)
