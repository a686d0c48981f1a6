/*
 * Lifecycle-aware callbacks for fetching and updating the user's own profile; LoginPresenter
 * passes the response beans, which may be null, or reports an error.
 */
package com.talvetra.camerax.gui.presenter

import com.talvetra.camerax.foundation.api.beans.UpdateUserInfoBean
import com.talvetra.camerax.foundation.api.beans.UserProfileMeBean
import com.talvetra.foundation.lifecycle.marker.LifeAware

interface IProfile: LifeAware{
    fun onGetMyProfileSuccess(bean: UserProfileMeBean?)

    fun onGetMyProfileError()

    fun onUpdateProfileSuccess(bean: UpdateUserInfoBean?)

    fun onUpdateProfileError()

}
