/*
 * Immutable holder that keeps a request id, an image string and wxcode together.
 */
package com.talvetra.camerax.foundation.api.beans

data class CreatePuzzleData(val requestId:String, val image:String, val wxcode:String)
