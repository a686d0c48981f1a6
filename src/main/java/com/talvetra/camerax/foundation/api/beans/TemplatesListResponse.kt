/*
 * Response bean whose hasData is true only with non-null data, a non-empty list and a non-null
 * banner; a null list gives null from isEmpty(), which is not false.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class TemplatesListResponse : RefreshListener() {

    var data: Data? = null

    override fun hasData(): Boolean = (data != null && data!!.list?.isEmpty() == false && data!!.banner != null)
}
