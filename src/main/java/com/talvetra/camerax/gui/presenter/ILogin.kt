/*
 * Lifecycle-aware view callbacks for avatar and face-feature uploads and for WX login,
 * registration and registration-status queries. LoginPresenter reports results through them once
 * set with setLoginListenner. The status query has separate failure, cancel and exception
 * callbacks.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.foundation.api.beans.WXRegisterCountBean
import com.talvetra.camerax.foundation.api.beans.WXRegisterStatusBean
import com.talvetra.foundation.lifecycle.marker.LifeAware

interface ILogin : LifeAware {
    fun onUploadUserAvatarSuccess()

    fun onUploadUserAvatarFail()

    fun onUploadUserFaceFeaturesSuccess()

    fun onUploadUserFaceFeaturesError()

    fun onWXLoginSuccess(bean: WXRegisterCountBean)

    fun onWXLoginFail(errMsg: String?)

    fun onWXRegisterSuccess(bean: WXRegisterCountBean)

    fun onWXRegisterFail()

    fun onGetWXStatusSuccess(bean: WXRegisterStatusBean)

    fun onGetWXStatusFailed()

    fun onGetWXStatusCancle()

    fun onGetWXStatusException()

}
