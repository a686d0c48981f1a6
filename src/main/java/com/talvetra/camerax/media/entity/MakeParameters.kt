/*
 * Nullable blend, color, mask and landmark settings for one makeup effect.
 */
package com.talvetra.camerax.media.entity

import com.google.gson.annotations.SerializedName

class MakeParameters {
    var blendModes: List<String>? = null

    var blendMode: String? = null

    var blendParameters: List<BlendParameter>? = null

    /**
     * Gson fills this from the JSON key highlighted; outside code can only read it.
     */
    @SerializedName("highlighted")
    var highLighted = false
        private set
    var color: FloatArray? = null

    var maskRegion: FloatArray? = null

    var landmarksType //"makeup" 类型
            : String? = null

    var maskType: String? = null
}
