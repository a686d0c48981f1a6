package com.talvetra.camerax.foundation.api.beans

class H5TokenData {
    var token: String? = null
}
