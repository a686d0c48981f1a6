package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * The answer of /config/app/package: the newest package and whether to update.
 */
class ConfigAppGet : RefreshListener() {

    var data: DataBean? = null

    class DataBean {
        var version_code: String? = null
        var download_url: String? = null
        var update: String? = null
        var force: String? = null
        var text: String? = null
    }
}
