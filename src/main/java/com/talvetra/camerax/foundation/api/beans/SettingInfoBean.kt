package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * The answer of the settings request: the Weibo account, the about page links and the web domains.
 */
class SettingInfoBean : RefreshListener() {
    var data: DataBean? = null

    class DataBean {
        var weiboid: String? = null
        var weibo_url: String? = null
        var links: LinksBean? = null
        var domains: List<String>? = null
    }

    class LinksBean {
        var privacy_policy: String? = null
        var thanks: String? = null
    }
}
