/*
 * Fetches an H5 token with a POST request and reports start, success or failure to an optional
 * listener.
 */
package com.talvetra.camerax.gui.activity.webview

import android.util.Log
import com.talvetra.camerax.foundation.api.beans.H5TokenResponse
import com.talvetra.camerax.foundation.api.request.GetH5TokenRequest
import com.talvetra.foundation.api.base.ApiCallback

object TokenHelper {
    fun getH5TokenData(listener: H5TokenListener?) {
        // The start callback fires before the request is posted, so listeners can show progress
        // first.
        listener?.onPreGetToken()
        GetH5TokenRequest().post(object : ApiCallback<H5TokenResponse>() {
            override fun onSuccess(response: H5TokenResponse?) {
                super.onSuccess(response)
                // Success needs an ec of 0 or 200 plus data; any other ec sends the server's ec
                // and em to onTokenFailed.
                if ((response?.ec == 0 || response?.ec == 200) && response!!.hasData()) {
                    Log.i("TokenHelper", "success :jumpToWeb")
                    listener?.onTokenSuc(response.data!!.token)
                } else {
                    Log.i("TokenHelper", "success :jumpToLoginPage")
                    listener?.onTokenFailed(response!!.ec, response.em)
                }
            }

            // Request errors reach the listener with their code and message unchanged.
            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                listener?.onTokenFailed(code, message)
            }

            override fun onFinish() {
                super.onFinish()
            }
        })
    }
}
