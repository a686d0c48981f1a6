package com.talvetra.camerax.gui.activity.webview

import com.talvetra.camerax.foundation.api.beans.ShareBridgeData

/**
 * Webview UI Interface.
 */
interface CustomWebViewUI {

    /**
     * Request login page.
     */
    fun jumpToLoginActivity(loginCallback: String?)

    /**
     * Share by link.
     */
    fun shareUrlTo(shareBridgeData: ShareBridgeData)

    /**
     * Share by uri.
     */
    fun shareImgTo(shareBridgeData: ShareBridgeData)

    /**
     * Show capture or album dialog.
     */
    fun showCaptureOrAlbumDialog(resultCallback: String?)

    /**
     * Open FilterActivity.
     */
    fun openFilterDokiActivity(filterId: String?)

    /**
     * callback is non-null here, unlike the other callback parameters.
     */
    fun getDataAndDownLoadImg(callback: String)

    /**
     * behavior is passed as a plain string.
     */
    fun onChangeTitleBarRightBtnBehavior(behavior: String)

    /**
     * Request BindPhone page.
     */
    fun onBindPhone()

}
