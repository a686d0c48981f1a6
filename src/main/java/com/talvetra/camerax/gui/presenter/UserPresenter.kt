/*
 * Sends the user's configuration string to the server through a NormalUserConfigSaveRequest post.
 * Both callbacks only defer to ApiCallback, so neither the result nor an error code is passed on
 * to the IUser view from here.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.foundation.api.beans.NormalUserConfigSaveBean
import com.talvetra.camerax.foundation.api.request.NormalUserConfigSaveRequest
import com.talvetra.foundation.api.base.ApiCallback
import com.talvetra.foundation.lifecycle.marker.BasePresenter

class UserPresenter : BasePresenter<IUser>() {

    fun uploadUserConfig(config: String) {
        // The config text goes into the request unchanged, with no check for empty input.
        val userConfigSaveRequest = NormalUserConfigSaveRequest(config)
        userConfigSaveRequest.post(object : ApiCallback<NormalUserConfigSaveBean>() {
            override fun onSuccess(t: NormalUserConfigSaveBean?) {
                super.onSuccess(t)
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
            }
        })
    }

    fun getOtherUserProfile(user_id: String) {
    }
}
