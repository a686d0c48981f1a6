/*
 * Response bean whose data is a DataBean, null until assigned.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class UserProfileMeBean : RefreshListener() {

    var data: DataBean? = null
}
