/*
 * Callbacks for an H5 token fetch: start, success, failure.
 */
package com.talvetra.camerax.gui.activity.webview

interface H5TokenListener {
    fun onPreGetToken()
    fun onTokenSuc(token: String?)
    fun onTokenFailed(code: Int, message: String?)
}
