/*
 * Base class for the camera API requests. Each subclass passes its own path, and this class builds
 * the full URL only for paths listed in ApiConfigForDoki's honey API set.
 */
package com.talvetra.camerax.foundation.api.request

import com.talvetra.camerax.foundation.account.User
import com.talvetra.camerax.foundation.api.base.ApiConfigForDoki
import com.talvetra.foundation.account.UserSession
import com.talvetra.foundation.api.base.BaseApiRequest
import com.talvetra.foundation.api.base.RefreshListener

open class BaseDokiApiRequest<T : RefreshListener>(url: String) : BaseApiRequest<T>(User.instance as UserSession, url) {
    override fun getUrl(baseUrl: String): String? {
        return getRealUrl(baseUrl)
    }

    /**
     * 接口不在 honeyApi 中时返回空字符串
     */
    private fun getRealUrl(url: String): String? {
        var realUrl = ""
        if (ApiConfigForDoki.getHoneyApi().contains(url)) {
            // The host comes from the photox.server system property, or a fixed default when it is
            // unset, followed by "/camera" and the path. For example, "/user/profile/me" becomes
            // host + "/camera/user/profile/me".
            realUrl = StringBuffer()
                    .append(System.getProperty("photox.server", "https://api.example"))
                    .append("/camera")
                    .append(url)
                    .toString()
        }
        // Paths that are not listed come back as "" rather than null.
        return realUrl
    }
}
