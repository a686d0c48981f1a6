/*
 * Response bean for temporary registration; User reads sessionid from its data and stores it.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class AccountRegisterTemporaryBean : RefreshListener() {

    lateinit var data: DataBean

    class DataBean {

        var sessionid: String? = null
        var userid: String? = null
        var created_at: Long = 0
        var user_type: String? = null
    }
}
