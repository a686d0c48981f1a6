package com.talvetra.camerax.foundation.api.beans

/**
 * What a page shares: its link or picture and the words that go with it.
 */
class ShareBridgeData {
    var url: String? = null
    var text: String? = null
    var pic: String? = null
    var title: String? = null
    var callback: String? = null
}
