/*
 * Response bean whose nested DataBean holds a task_id string, empty by default.
 */
package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

class UploadFaceMatchBean : RefreshListener() {

    class DataBean {
        var task_id: String = ""
    }

    var data: DataBean? = null

}
