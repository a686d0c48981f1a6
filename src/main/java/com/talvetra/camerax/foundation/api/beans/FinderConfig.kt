package com.talvetra.camerax.foundation.api.beans

/**
 * The face finder's files: its images and its watermark, and their size.
 */
class FinderConfig {
    var images: List<String> = ArrayList()
    var waterMark: String = ""
    var width: Int = 0
    var height: Int = 0
}
