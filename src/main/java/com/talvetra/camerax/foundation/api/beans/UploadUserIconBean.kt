package com.talvetra.camerax.foundation.api.beans

import com.talvetra.foundation.api.base.RefreshListener

/**
 * The answer of the avatar upload: the guid of the stored picture.
 */
class UploadUserIconBean : RefreshListener() {
    var data: DataBean? = null

    class DataBean {
        var guid: String? = null
    }
}
