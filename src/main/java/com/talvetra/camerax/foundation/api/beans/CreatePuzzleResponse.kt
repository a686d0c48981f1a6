/*
 * Response bean holding an optional CreatePuzzleData payload, null until set.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class CreatePuzzleResponse : RefreshListener() {
    var data: CreatePuzzleData? = null
}
